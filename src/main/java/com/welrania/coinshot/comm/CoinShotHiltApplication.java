/*
 * Application base that creates the dependency graph on first request and injects the application
 * before the superclass startup runs. The component manager holds a supplier that builds
 * DaggerAppComponent with an ApplicationContextModule wrapping this object.
 */
package com.welrania.coinshot.comm;

public abstract class CoinShotHiltApplication extends androidx.multidex.MultiDexApplication
    implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  private final dagger.hilt.android.internal.managers.ApplicationComponentManager componentManager =
      new dagger.hilt.android.internal.managers.ApplicationComponentManager(new dagger.hilt.android.internal.managers.ComponentSupplier() {
        @Override
        public Object get() {
          DaggerAppComponent.AppComponentBuilder builder = DaggerAppComponent.builder();
          builder.setApplicationContextModule(new dagger.hilt.android.internal.modules.ApplicationContextModule(CoinShotHiltApplication.this));
          return builder.build();
        }
      });

  @Override
  public void onCreate(){
    ApplicationInjector applicationInjector = (ApplicationInjector) generatedComponent();
    dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
    // The cast requires the runtime object to be a CoinShotApplication, and injection runs before
    // super.onCreate so it is done when the superclass startup begins.
    applicationInjector.inject((CoinShotApplication) this);
    super.onCreate();
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  public final dagger.hilt.android.internal.managers.ApplicationComponentManager getComponentManager() {
    return componentManager;
  }
}
