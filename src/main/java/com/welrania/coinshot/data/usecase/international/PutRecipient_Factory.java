/*
 * Creates PutRecipient objects. get() obtains a ServiceRepository from the stored provider and
 * hands it to newInstance, so each call yields a separate PutRecipient.
 */
package com.welrania.coinshot.data.usecase.international;

import com.welrania.coinshot.data.repository.ServiceRepository;

import javax.inject.Provider;

public final class PutRecipient_Factory implements Provider<PutRecipient> {
  /**
   * The provider is kept instead of a repository, so the repository is fetched anew on every
   * get().
   */
  private final Provider<ServiceRepository> repositoryProvider;

  public PutRecipient_Factory(Provider<ServiceRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public PutRecipient get() {
    return newInstance(repositoryProvider.get());
  }

  public static PutRecipient_Factory create(Provider<ServiceRepository> repositoryProvider) {
    return new PutRecipient_Factory(repositoryProvider);
  }

  public static PutRecipient newInstance(ServiceRepository repository) {
    return new PutRecipient(repository);
  }
}
