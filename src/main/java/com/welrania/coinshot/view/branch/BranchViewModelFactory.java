/*
 * Builds a BranchViewModel for injection: each get() fetches a GetBranchOffline from the wrapped
 * provider and passes it to newInstance, which constructs a new view model on every call.
 */
package com.welrania.coinshot.view.branch;

import com.welrania.coinshot.data.usecase.branch.GetBranchOffline;

import javax.inject.Provider;

public final class BranchViewModelFactory implements Provider<BranchViewModel> {
  /**
   * Held as a provider, so the use case is resolved at each get() call rather than when the
   * factory is built.
   */
  private final Provider<GetBranchOffline> GetBranchOfflineProvider;

  public BranchViewModelFactory(Provider<GetBranchOffline> GetBranchOfflineProvider) {
    this.GetBranchOfflineProvider = GetBranchOfflineProvider;
  }

  @Override
  public BranchViewModel get() {
    return newInstance(GetBranchOfflineProvider.get());
  }

  public static BranchViewModelFactory create(
      Provider<GetBranchOffline> GetBranchOfflineProvider) {
    return new BranchViewModelFactory(GetBranchOfflineProvider);
  }

  public static BranchViewModel newInstance(GetBranchOffline GetBranchOffline) {
    return new BranchViewModel(GetBranchOffline);
  }
}
