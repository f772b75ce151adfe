/*
 * Creates GetBranchList objects for javax.inject. Each get() asks repositoryProvider for a
 * ServiceRepository and builds a new GetBranchList from it through newInstance.
 */
package com.welrania.coinshot.data.usecase.international;

import com.welrania.coinshot.data.repository.ServiceRepository;

import javax.inject.Provider;

public final class GetBranchList_Factory implements Provider<GetBranchList> {
  private final Provider<ServiceRepository> repositoryProvider;

  public GetBranchList_Factory(Provider<ServiceRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetBranchList get() {
    return newInstance(repositoryProvider.get());
  }

  public static GetBranchList_Factory create(Provider<ServiceRepository> repositoryProvider) {
    return new GetBranchList_Factory(repositoryProvider);
  }

  /**
   * newInstance takes the repository directly and does no lookup of its own.
   */
  public static GetBranchList newInstance(ServiceRepository repository) {
    return new GetBranchList(repository);
  }
}
