/*
 * Builds DeleteInternationalBookmark objects for javax.inject. The factory keeps a Provider of
 * ServiceRepository, and on each get() it asks that provider for a repository and passes it to the
 * constructor through newInstance.
 */
package com.welrania.coinshot.data.usecase.international;

import com.welrania.coinshot.data.repository.ServiceRepository;

import javax.inject.Provider;

public final class DeleteInternationalBookmark_Factory implements Provider<DeleteInternationalBookmark> {
  /**
   * The provider is stored instead of a repository, so the repository is requested again on every
   * get() call.
   */
  private final Provider<ServiceRepository> repositoryProvider;

  public DeleteInternationalBookmark_Factory(Provider<ServiceRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public DeleteInternationalBookmark get() {
    return newInstance(repositoryProvider.get());
  }

  public static DeleteInternationalBookmark_Factory create(Provider<ServiceRepository> repositoryProvider) {
    return new DeleteInternationalBookmark_Factory(repositoryProvider);
  }

  public static DeleteInternationalBookmark newInstance(ServiceRepository repository) {
    return new DeleteInternationalBookmark(repository);
  }
}
