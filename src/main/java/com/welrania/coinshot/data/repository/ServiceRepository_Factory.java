/*
 * Builds a `ServiceRepository` from a `RetrofitService` taken from the given provider. A new
 * repository is built, and the service provider is queried again, on each call to `get`.
 */
package com.welrania.coinshot.data.repository;

import com.welrania.coinshot.data.api.RetrofitService;

import javax.inject.Provider;

public final class ServiceRepository_Factory implements Provider<ServiceRepository> {
  private final Provider<RetrofitService> serviceProvider;

  public ServiceRepository_Factory(Provider<RetrofitService> serviceProvider) {
    this.serviceProvider = serviceProvider;
  }

  @Override
  public ServiceRepository get() {
    // Each call reads the service provider again and does not cache the repository.
    return newInstance(serviceProvider.get());
  }

  public static ServiceRepository_Factory create(Provider<RetrofitService> serviceProvider) {
    return new ServiceRepository_Factory(serviceProvider);
  }

  public static ServiceRepository newInstance(RetrofitService service) {
    return new ServiceRepository(service);
  }
}
