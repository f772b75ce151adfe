/*
 * Provides GetInternationalCountries objects for javax.inject. Each get() obtains a
 * ServiceRepository from repositoryProvider and passes it to newInstance, which constructs a new
 * GetInternationalCountries.
 */
package com.welrania.coinshot.data.usecase.international;

import com.welrania.coinshot.data.repository.ServiceRepository;

import javax.inject.Provider;

public final class GetInternationalCountries_Factory implements Provider<GetInternationalCountries> {
  /**
   * The provider, not a repository, is kept, so the repository is fetched anew on every get()
   * call.
   */
  private final Provider<ServiceRepository> repositoryProvider;

  public GetInternationalCountries_Factory(Provider<ServiceRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetInternationalCountries get() {
    return newInstance(repositoryProvider.get());
  }

  public static GetInternationalCountries_Factory create(Provider<ServiceRepository> repositoryProvider) {
    return new GetInternationalCountries_Factory(repositoryProvider);
  }

  public static GetInternationalCountries newInstance(ServiceRepository repository) {
    return new GetInternationalCountries(repository);
  }
}
