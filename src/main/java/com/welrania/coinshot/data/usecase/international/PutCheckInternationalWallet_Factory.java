/*
 * Supplies PutCheckInternationalWallet objects for javax.inject. get() pulls a ServiceRepository
 * from the held Provider and passes it to newInstance, which builds a fresh
 * PutCheckInternationalWallet on every call.
 */
package com.welrania.coinshot.data.usecase.international;

import com.welrania.coinshot.data.repository.ServiceRepository;

import javax.inject.Provider;

public final class PutCheckInternationalWallet_Factory implements Provider<PutCheckInternationalWallet> {
  private final Provider<ServiceRepository> repositoryProvider;

  public PutCheckInternationalWallet_Factory(Provider<ServiceRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public PutCheckInternationalWallet get() {
    return newInstance(repositoryProvider.get());
  }

  public static PutCheckInternationalWallet_Factory create(Provider<ServiceRepository> repositoryProvider) {
    return new PutCheckInternationalWallet_Factory(repositoryProvider);
  }

  /**
   * newInstance holds the only constructor call and does no lookup of its own, so callers with a
   * repository in hand can use it directly.
   */
  public static PutCheckInternationalWallet newInstance(ServiceRepository repository) {
    return new PutCheckInternationalWallet(repository);
  }
}
