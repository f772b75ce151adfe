/*
 * Supplies GetUserProfile objects for dependency injection: get() takes a ServiceRepository from
 * the wrapped provider and hands it to newInstance, which constructs a new GetUserProfile on every
 * call, while create is a static shortcut to the constructor.
 */
package com.welrania.coinshot.data.usecase.user;

import com.welrania.coinshot.data.repository.ServiceRepository;

import javax.inject.Provider;

public final class GetUserProfile_Factory implements Provider<GetUserProfile> {
  private final Provider<ServiceRepository> repositoryProvider;

  public GetUserProfile_Factory(Provider<ServiceRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetUserProfile get() {
    return newInstance(repositoryProvider.get());
  }

  public static GetUserProfile_Factory create(Provider<ServiceRepository> repositoryProvider) {
    return new GetUserProfile_Factory(repositoryProvider);
  }

  public static GetUserProfile newInstance(ServiceRepository repository) {
    return new GetUserProfile(repository);
  }
}
