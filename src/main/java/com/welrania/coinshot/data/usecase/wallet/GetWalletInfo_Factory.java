/*
 * Supplies GetWalletInfo objects for dependency injection: each get() asks the wrapped provider
 * for a ServiceRepository and passes it to newInstance, which builds a new GetWalletInfo every
 * time; create only wraps the constructor.
 */
package com.welrania.coinshot.data.usecase.wallet;

import com.welrania.coinshot.data.repository.ServiceRepository;

import javax.inject.Provider;

public final class GetWalletInfo_Factory implements Provider<GetWalletInfo> {
  private final Provider<ServiceRepository> repositoryProvider;

  public GetWalletInfo_Factory(Provider<ServiceRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetWalletInfo get() {
    return newInstance(repositoryProvider.get());
  }

  public static GetWalletInfo_Factory create(Provider<ServiceRepository> repositoryProvider) {
    return new GetWalletInfo_Factory(repositoryProvider);
  }

  public static GetWalletInfo newInstance(ServiceRepository repository) {
    return new GetWalletInfo(repository);
  }
}
