/*
 * Provides GetRemittanceFormat instances. get() obtains a ServiceRepository from the stored
 * provider and hands it to newInstance, which constructs a fresh GetRemittanceFormat on every
 * call.
 */
package com.welrania.coinshot.data.usecase.international;

import com.welrania.coinshot.data.repository.ServiceRepository;

import javax.inject.Provider;

public final class GetRemittanceFormat_Factory implements Provider<GetRemittanceFormat> {
  /**
   * The provider is stored instead of a repository, so the repository is looked up again on each
   * get().
   */
  private final Provider<ServiceRepository> repositoryProvider;

  public GetRemittanceFormat_Factory(Provider<ServiceRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetRemittanceFormat get() {
    return newInstance(repositoryProvider.get());
  }

  public static GetRemittanceFormat_Factory create(Provider<ServiceRepository> repositoryProvider) {
    return new GetRemittanceFormat_Factory(repositoryProvider);
  }

  public static GetRemittanceFormat newInstance(ServiceRepository repository) {
    return new GetRemittanceFormat(repository);
  }
}
