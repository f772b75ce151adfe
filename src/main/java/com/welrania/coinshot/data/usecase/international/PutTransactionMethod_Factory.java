/*
 * Builds PutTransactionMethod objects for dependency injection. get() pulls a ServiceRepository
 * from the held provider on each call and passes it to newInstance, so every call yields a new use
 * case. The static create and newInstance methods let callers build either the factory or the use
 * case directly.
 */
package com.welrania.coinshot.data.usecase.international;

import com.welrania.coinshot.data.repository.ServiceRepository;

import javax.inject.Provider;

public final class PutTransactionMethod_Factory implements Provider<PutTransactionMethod> {
  private final Provider<ServiceRepository> repositoryProvider;

  public PutTransactionMethod_Factory(Provider<ServiceRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public PutTransactionMethod get() {
    return newInstance(repositoryProvider.get());
  }

  public static PutTransactionMethod_Factory create(Provider<ServiceRepository> repositoryProvider) {
    return new PutTransactionMethod_Factory(repositoryProvider);
  }

  public static PutTransactionMethod newInstance(ServiceRepository repository) {
    return new PutTransactionMethod(repository);
  }
}
