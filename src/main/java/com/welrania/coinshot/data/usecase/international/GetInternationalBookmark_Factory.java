/*
 * Creates GetInternationalBookmark objects. get() asks the held provider for a ServiceRepository
 * and hands it to newInstance, so every call returns a separate GetInternationalBookmark built on
 * whatever repository the provider gives.
 */
package com.welrania.coinshot.data.usecase.international;

import com.welrania.coinshot.data.repository.ServiceRepository;

import javax.inject.Provider;

public final class GetInternationalBookmark_Factory implements Provider<GetInternationalBookmark> {
  private final Provider<ServiceRepository> repositoryProvider;

  public GetInternationalBookmark_Factory(Provider<ServiceRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetInternationalBookmark get() {
    return newInstance(repositoryProvider.get());
  }

  public static GetInternationalBookmark_Factory create(Provider<ServiceRepository> repositoryProvider) {
    return new GetInternationalBookmark_Factory(repositoryProvider);
  }

  /**
   * newInstance can be called without a factory when a repository is already at hand.
   */
  public static GetInternationalBookmark newInstance(ServiceRepository repository) {
    return new GetInternationalBookmark(repository);
  }
}
