/*
 * Supplies GetBranchOffline objects through javax.inject's Provider. get() pulls a
 * ServiceRepository from the stored provider and hands it to newInstance, which calls the
 * constructor, so each get() yields a new GetBranchOffline.
 */
package com.welrania.coinshot.data.usecase.branch;

import com.welrania.coinshot.data.repository.ServiceRepository;

import javax.inject.Provider;

public final class GetBranchOffline_Factory implements Provider<GetBranchOffline> {
  private final Provider<ServiceRepository> repositoryProvider;

  public GetBranchOffline_Factory(Provider<ServiceRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetBranchOffline get() {
    return newInstance(repositoryProvider.get());
  }

  /**
   * create only stores the provider; no repository is fetched until get() runs.
   */
  public static GetBranchOffline_Factory create(Provider<ServiceRepository> repositoryProvider) {
    return new GetBranchOffline_Factory(repositoryProvider);
  }

  public static GetBranchOffline newInstance(ServiceRepository repository) {
    return new GetBranchOffline(repository);
  }
}
