package com.welrania.coinshot.comm;

public abstract class CoinShotHiltApplication extends g.u.b
    implements j.a.c.b {
  /**
   * The callback builds a DaggerAppComponent whose context module wraps this application.
   */
  private final dagger.hilt.android.internal.managers.d componentManager =
      new dagger.hilt.android.internal.managers.d(new dagger.hilt.android.internal.managers.e() {
        @Override
        public Object get() {
          DaggerAppComponent.AppComponentBuilder builder = DaggerAppComponent.builder();
          builder.setApplicationContextModule(new j.a.b.d.e.a(CoinShotHiltApplication.this));
          return builder.build();
        }
      });

  @Override
  public void onCreate(){
    // The component is fetched and injection runs before super.onCreate. The casts require the
    // component to implement ApplicationInjector and this object to be a CoinShotApplication.
    ApplicationInjector applicationInjector = (ApplicationInjector) C1();
    j.a.c.d.a(this);
    applicationInjector.inject((CoinShotApplication) this);
    super.onCreate();
  }

  @Override
  public final Object C1() {
    return getComponentManager().C1();
  }

  public final dagger.hilt.android.internal.managers.d getComponentManager() {
    return componentManager;
  }
}
