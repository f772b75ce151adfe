/*
 * Supplies a RetrofitService for injection by asking the ApiServiceProvider module to build one
 * from the Context that the context provider yields at each get() call, so each call can produce a
 * new service.
 */
package com.welrania.coinshot.di;

import android.content.Context;

import com.welrania.coinshot.data.api.RetrofitService;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RetrofitServiceFactory implements Provider<RetrofitService> {
  private final ApiServiceProvider module;

  private final Provider<Context> contextProvider;

  public RetrofitServiceFactory(ApiServiceProvider module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public RetrofitService get() {
    return provideService(module, contextProvider.get());
  }

  public static RetrofitServiceFactory create(ApiServiceProvider module,
      Provider<Context> contextProvider) {
    return new RetrofitServiceFactory(module, contextProvider);
  }

  public static RetrofitService provideService(ApiServiceProvider instance, Context context) {
    RetrofitService service = instance.createService(context);
    // Throws NullPointerException if createService returned null, so a missing service fails here
    // rather than later at a call site.
    Preconditions.checkNotNullFromProvides(service);
    return service;
  }
}
