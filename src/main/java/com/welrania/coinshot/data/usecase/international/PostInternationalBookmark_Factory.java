/*
 * Builds PostInternationalBookmark objects. The factory keeps a Provider of ServiceRepository, and
 * each get() requests a repository from it and hands that to newInstance, which constructs a new
 * PostInternationalBookmark.
 */
package com.welrania.coinshot.data.usecase.international;

import com.welrania.coinshot.data.repository.ServiceRepository;

import javax.inject.Provider;

public final class PostInternationalBookmark_Factory implements Provider<PostInternationalBookmark> {
  private final Provider<ServiceRepository> repositoryProvider;

  public PostInternationalBookmark_Factory(Provider<ServiceRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public PostInternationalBookmark get() {
    return newInstance(repositoryProvider.get());
  }

  /**
   * create only stores the provider; no repository is fetched until get() runs.
   */
  public static PostInternationalBookmark_Factory create(Provider<ServiceRepository> repositoryProvider) {
    return new PostInternationalBookmark_Factory(repositoryProvider);
  }

  public static PostInternationalBookmark newInstance(ServiceRepository repository) {
    return new PostInternationalBookmark(repository);
  }
}
