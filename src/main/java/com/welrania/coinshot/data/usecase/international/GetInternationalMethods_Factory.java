/*
 * Supplies GetInternationalMethods objects. On each get() the factory takes a ServiceRepository
 * from repositoryProvider and hands it to newInstance, which returns a newly built
 * GetInternationalMethods.
 */
package com.welrania.coinshot.data.usecase.international;

import com.welrania.coinshot.data.repository.ServiceRepository;

import javax.inject.Provider;

public final class GetInternationalMethods_Factory implements Provider<GetInternationalMethods> {
  private final Provider<ServiceRepository> repositoryProvider;

  public GetInternationalMethods_Factory(Provider<ServiceRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetInternationalMethods get() {
    return newInstance(repositoryProvider.get());
  }

  public static GetInternationalMethods_Factory create(Provider<ServiceRepository> repositoryProvider) {
    return new GetInternationalMethods_Factory(repositoryProvider);
  }

  /**
   * newInstance holds the only constructor call and performs no provider lookup itself.
   */
  public static GetInternationalMethods newInstance(ServiceRepository repository) {
    return new GetInternationalMethods(repository);
  }
}
