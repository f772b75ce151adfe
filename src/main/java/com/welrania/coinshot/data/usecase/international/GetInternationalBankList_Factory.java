/*
 * Builds GetInternationalBankList instances. The factory holds a Provider of ServiceRepository,
 * and each get() requests a repository from it and passes that to newInstance, which constructs a
 * new GetInternationalBankList.
 */
package com.welrania.coinshot.data.usecase.international;

import com.welrania.coinshot.data.repository.ServiceRepository;

import javax.inject.Provider;

public final class GetInternationalBankList_Factory implements Provider<GetInternationalBankList> {
  private final Provider<ServiceRepository> repositoryProvider;

  public GetInternationalBankList_Factory(Provider<ServiceRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetInternationalBankList get() {
    return newInstance(repositoryProvider.get());
  }

  /**
   * create stores the provider and defers any repository lookup to get().
   */
  public static GetInternationalBankList_Factory create(Provider<ServiceRepository> repositoryProvider) {
    return new GetInternationalBankList_Factory(repositoryProvider);
  }

  public static GetInternationalBankList newInstance(ServiceRepository repository) {
    return new GetInternationalBankList(repository);
  }
}
