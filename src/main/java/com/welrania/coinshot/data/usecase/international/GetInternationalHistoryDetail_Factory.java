/*
 * Produces GetInternationalHistoryDetail instances. get() draws a ServiceRepository from the
 * stored provider and builds a fresh GetInternationalHistoryDetail with it through newInstance.
 */
package com.welrania.coinshot.data.usecase.international;

import com.welrania.coinshot.data.repository.ServiceRepository;

import javax.inject.Provider;

public final class GetInternationalHistoryDetail_Factory implements Provider<GetInternationalHistoryDetail> {
  private final Provider<ServiceRepository> repositoryProvider;

  public GetInternationalHistoryDetail_Factory(Provider<ServiceRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetInternationalHistoryDetail get() {
    return newInstance(repositoryProvider.get());
  }

  /**
   * create does not call the provider; it only wraps it in a new factory, so no repository exists
   * until the first get().
   */
  public static GetInternationalHistoryDetail_Factory create(Provider<ServiceRepository> repositoryProvider) {
    return new GetInternationalHistoryDetail_Factory(repositoryProvider);
  }

  public static GetInternationalHistoryDetail newInstance(ServiceRepository repository) {
    return new GetInternationalHistoryDetail(repository);
  }
}
