/*
 * Produces PutCalculateAmount instances. On each get() the factory asks repositoryProvider for a
 * ServiceRepository and hands it to newInstance, which constructs a new PutCalculateAmount.
 */
package com.welrania.coinshot.data.usecase.international;

import com.welrania.coinshot.data.repository.ServiceRepository;

import javax.inject.Provider;

public final class PutCalculateAmount_Factory implements Provider<PutCalculateAmount> {
  private final Provider<ServiceRepository> repositoryProvider;

  public PutCalculateAmount_Factory(Provider<ServiceRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public PutCalculateAmount get() {
    return newInstance(repositoryProvider.get());
  }

  /**
   * create wraps the provider without calling it, deferring the repository lookup to get().
   */
  public static PutCalculateAmount_Factory create(Provider<ServiceRepository> repositoryProvider) {
    return new PutCalculateAmount_Factory(repositoryProvider);
  }

  public static PutCalculateAmount newInstance(ServiceRepository repository) {
    return new PutCalculateAmount(repository);
  }
}
