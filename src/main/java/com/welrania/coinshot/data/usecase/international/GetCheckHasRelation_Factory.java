/*
 * Supplies GetCheckHasRelation objects through a javax.inject Provider. On every get() it obtains
 * a ServiceRepository from repositoryProvider and constructs a new GetCheckHasRelation with it via
 * newInstance.
 */
package com.welrania.coinshot.data.usecase.international;

import com.welrania.coinshot.data.repository.ServiceRepository;

import javax.inject.Provider;

public final class GetCheckHasRelation_Factory implements Provider<GetCheckHasRelation> {
  private final Provider<ServiceRepository> repositoryProvider;

  public GetCheckHasRelation_Factory(Provider<ServiceRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetCheckHasRelation get() {
    return newInstance(repositoryProvider.get());
  }

  public static GetCheckHasRelation_Factory create(Provider<ServiceRepository> repositoryProvider) {
    return new GetCheckHasRelation_Factory(repositoryProvider);
  }

  /**
   * newInstance is the single place that calls the constructor; get() routes through it too.
   */
  public static GetCheckHasRelation newInstance(ServiceRepository repository) {
    return new GetCheckHasRelation(repository);
  }
}
