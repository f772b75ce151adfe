/*
 * Supplies PutComplexWalletAmount objects for dependency injection: get() pulls a
 * ServiceRepository from the wrapped provider and passes it to newInstance, which constructs a new
 * use case per call.
 */
package com.welrania.coinshot.data.usecase.wallet;

import com.welrania.coinshot.data.repository.ServiceRepository;

import javax.inject.Provider;

public final class PutComplexWalletAmount_Factory implements Provider<PutComplexWalletAmount> {
  private final Provider<ServiceRepository> repositoryProvider;

  public PutComplexWalletAmount_Factory(Provider<ServiceRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public PutComplexWalletAmount get() {
    // The repository is requested only here, at each get() call, not when the factory is built.
    return newInstance(repositoryProvider.get());
  }

  public static PutComplexWalletAmount_Factory create(
      Provider<ServiceRepository> repositoryProvider) {
    return new PutComplexWalletAmount_Factory(repositoryProvider);
  }

  public static PutComplexWalletAmount newInstance(ServiceRepository repository) {
    return new PutComplexWalletAmount(repository);
  }
}
