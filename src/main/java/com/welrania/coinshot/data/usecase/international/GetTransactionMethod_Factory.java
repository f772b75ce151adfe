/*
 * Supplies GetTransactionMethod instances. get() draws a ServiceRepository from the held provider
 * and passes it to newInstance, which returns a newly constructed GetTransactionMethod each time.
 */
package com.welrania.coinshot.data.usecase.international;

import com.welrania.coinshot.data.repository.ServiceRepository;

import javax.inject.Provider;

public final class GetTransactionMethod_Factory implements Provider<GetTransactionMethod> {
  private final Provider<ServiceRepository> repositoryProvider;

  public GetTransactionMethod_Factory(Provider<ServiceRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetTransactionMethod get() {
    return newInstance(repositoryProvider.get());
  }

  public static GetTransactionMethod_Factory create(Provider<ServiceRepository> repositoryProvider) {
    return new GetTransactionMethod_Factory(repositoryProvider);
  }

  /**
   * newInstance holds the sole constructor call and does no lookup; the repository must come from
   * the caller.
   */
  public static GetTransactionMethod newInstance(ServiceRepository repository) {
    return new GetTransactionMethod(repository);
  }
}
