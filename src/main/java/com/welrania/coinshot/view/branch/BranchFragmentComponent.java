package com.welrania.coinshot.view.branch;

// Injects the dependencies of a BranchFragment.
public interface BranchFragmentComponent {
  void injectBranchFragment(BranchFragment branchFragment);
}
