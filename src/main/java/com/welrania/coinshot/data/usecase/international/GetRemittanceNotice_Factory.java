/*
 * Produces GetRemittanceNotice objects for javax.inject. On every get() the factory asks
 * repositoryProvider for a ServiceRepository and builds a new GetRemittanceNotice from it through
 * newInstance.
 */
package com.welrania.coinshot.data.usecase.international;

import com.welrania.coinshot.data.repository.ServiceRepository;

import javax.inject.Provider;

public final class GetRemittanceNotice_Factory implements Provider<GetRemittanceNotice> {
  private final Provider<ServiceRepository> repositoryProvider;

  public GetRemittanceNotice_Factory(Provider<ServiceRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetRemittanceNotice get() {
    return newInstance(repositoryProvider.get());
  }

  /**
   * create wraps the provider without calling it, so building the factory fetches no repository.
   */
  public static GetRemittanceNotice_Factory create(Provider<ServiceRepository> repositoryProvider) {
    return new GetRemittanceNotice_Factory(repositoryProvider);
  }

  public static GetRemittanceNotice newInstance(ServiceRepository repository) {
    return new GetRemittanceNotice(repository);
  }
}
