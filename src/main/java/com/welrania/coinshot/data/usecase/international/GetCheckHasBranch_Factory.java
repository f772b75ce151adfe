/*
 * Produces GetCheckHasBranch instances. get() draws a ServiceRepository from the stored provider
 * and hands it to newInstance, which returns a newly constructed GetCheckHasBranch.
 */
package com.welrania.coinshot.data.usecase.international;

import com.welrania.coinshot.data.repository.ServiceRepository;

import javax.inject.Provider;

public final class GetCheckHasBranch_Factory implements Provider<GetCheckHasBranch> {
  private final Provider<ServiceRepository> repositoryProvider;

  public GetCheckHasBranch_Factory(Provider<ServiceRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetCheckHasBranch get() {
    return newInstance(repositoryProvider.get());
  }

  /**
   * create just wraps the provider. The repository is asked for only when get() runs, and again on
   * each call.
   */
  public static GetCheckHasBranch_Factory create(Provider<ServiceRepository> repositoryProvider) {
    return new GetCheckHasBranch_Factory(repositoryProvider);
  }

  public static GetCheckHasBranch newInstance(ServiceRepository repository) {
    return new GetCheckHasBranch(repository);
  }
}
