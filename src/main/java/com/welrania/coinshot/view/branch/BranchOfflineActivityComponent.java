package com.welrania.coinshot.view.branch;

// Injects the dependencies of a BranchOfflineActivity.
public interface BranchOfflineActivityComponent {
  void injectBranchOfflineActivity(BranchOfflineActivity branchOfflineActivity);
}
