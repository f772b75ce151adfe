/*
 * Creates PostRecipient instances for javax.inject. Each get() takes a ServiceRepository from
 * repositoryProvider and builds a fresh PostRecipient with it via newInstance.
 */
package com.welrania.coinshot.data.usecase.international;

import com.welrania.coinshot.data.repository.ServiceRepository;

import javax.inject.Provider;

public final class PostRecipient_Factory implements Provider<PostRecipient> {
  private final Provider<ServiceRepository> repositoryProvider;

  public PostRecipient_Factory(Provider<ServiceRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public PostRecipient get() {
    return newInstance(repositoryProvider.get());
  }

  public static PostRecipient_Factory create(Provider<ServiceRepository> repositoryProvider) {
    return new PostRecipient_Factory(repositoryProvider);
  }

  /**
   * newInstance can be called directly when a repository is already available.
   */
  public static PostRecipient newInstance(ServiceRepository repository) {
    return new PostRecipient(repository);
  }
}
