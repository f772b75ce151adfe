/*
 * Provides PostTransaction objects. get() obtains a ServiceRepository from the stored provider and
 * passes it to newInstance, so every call returns a separate PostTransaction.
 */
package com.welrania.coinshot.data.usecase.international;

import com.welrania.coinshot.data.repository.ServiceRepository;

import javax.inject.Provider;

public final class PostTransaction_Factory implements Provider<PostTransaction> {
  /**
   * A provider is kept rather than a repository, so the lookup repeats on each get().
   */
  private final Provider<ServiceRepository> repositoryProvider;

  public PostTransaction_Factory(Provider<ServiceRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public PostTransaction get() {
    return newInstance(repositoryProvider.get());
  }

  public static PostTransaction_Factory create(Provider<ServiceRepository> repositoryProvider) {
    return new PostTransaction_Factory(repositoryProvider);
  }

  public static PostTransaction newInstance(ServiceRepository repository) {
    return new PostTransaction(repository);
  }
}
