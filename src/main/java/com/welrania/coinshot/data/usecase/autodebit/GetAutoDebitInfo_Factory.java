/*
 * Provides a `GetAutoDebitInfo` built from a `ServiceRepository` taken from the given provider.
 * The repository provider is queried on every call to `get`, which returns a new use-case instance
 * each time.
 */
package com.welrania.coinshot.data.usecase.autodebit;

import com.welrania.coinshot.data.repository.ServiceRepository;

import javax.inject.Provider;

public final class GetAutoDebitInfo_Factory implements Provider<GetAutoDebitInfo> {
  private final Provider<ServiceRepository> repositoryProvider;

  public GetAutoDebitInfo_Factory(Provider<ServiceRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GetAutoDebitInfo get() {
    // The repository comes from the provider at this point, so its scoping decides whether
    // instances are shared.
    return newInstance(repositoryProvider.get());
  }

  public static GetAutoDebitInfo_Factory create(
      Provider<ServiceRepository> repositoryProvider) {
    return new GetAutoDebitInfo_Factory(repositoryProvider);
  }

  public static GetAutoDebitInfo newInstance(ServiceRepository repository) {
    return new GetAutoDebitInfo(repository);
  }
}
