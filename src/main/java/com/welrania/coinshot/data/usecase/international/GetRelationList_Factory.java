/*
 * Creates GetRelationList objects. Each get() pulls a ServiceRepository from repositoryProvider
 * and builds a new GetRelationList with it via newInstance.
 */
package com.welrania.coinshot.data.usecase.international;

import com.welrania.coinshot.data.repository.ServiceRepository;

import javax.inject.Provider;

public final class GetRelationList_Factory implements Provider<GetRelationList> {
  private final Provider<ServiceRepository> repositoryProvider;

  public GetRelationList_Factory(Provider<ServiceRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetRelationList get() {
    return newInstance(repositoryProvider.get());
  }

  public static GetRelationList_Factory create(Provider<ServiceRepository> repositoryProvider) {
    return new GetRelationList_Factory(repositoryProvider);
  }

  /**
   * newInstance lets code that already has a repository build GetRelationList without going
   * through the factory.
   */
  public static GetRelationList newInstance(ServiceRepository repository) {
    return new GetRelationList(repository);
  }
}
