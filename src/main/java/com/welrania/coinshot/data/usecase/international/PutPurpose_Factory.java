/*
 * Builds PutPurpose instances. Each get() draws a ServiceRepository from repositoryProvider and
 * constructs a new PutPurpose with it via newInstance.
 */
package com.welrania.coinshot.data.usecase.international;

import com.welrania.coinshot.data.repository.ServiceRepository;

import javax.inject.Provider;

public final class PutPurpose_Factory implements Provider<PutPurpose> {
  private final Provider<ServiceRepository> repositoryProvider;

  public PutPurpose_Factory(Provider<ServiceRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public PutPurpose get() {
    return newInstance(repositoryProvider.get());
  }

  /**
   * create only stores the provider; the repository is requested later, once per get().
   */
  public static PutPurpose_Factory create(Provider<ServiceRepository> repositoryProvider) {
    return new PutPurpose_Factory(repositoryProvider);
  }

  public static PutPurpose newInstance(ServiceRepository repository) {
    return new PutPurpose(repository);
  }
}
