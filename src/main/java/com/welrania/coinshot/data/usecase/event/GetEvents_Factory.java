/*
 * Provides GetEvents objects. Each get() takes a ServiceRepository from repositoryProvider and
 * builds a new GetEvents with it via newInstance.
 */
package com.welrania.coinshot.data.usecase.event;

import com.welrania.coinshot.data.repository.ServiceRepository;

import javax.inject.Provider;

public final class GetEvents_Factory implements Provider<GetEvents> {
  private final Provider<ServiceRepository> repositoryProvider;

  public GetEvents_Factory(Provider<ServiceRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetEvents get() {
    return newInstance(repositoryProvider.get());
  }

  public static GetEvents_Factory create(Provider<ServiceRepository> repositoryProvider) {
    return new GetEvents_Factory(repositoryProvider);
  }

  /**
   * newInstance bypasses the provider, so code that already holds a repository can build GetEvents
   * directly.
   */
  public static GetEvents newInstance(ServiceRepository repository) {
    return new GetEvents(repository);
  }
}
