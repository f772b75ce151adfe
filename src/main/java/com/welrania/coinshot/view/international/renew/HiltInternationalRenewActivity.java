package com.welrania.coinshot.view.international.renew;

import android.content.Context;

import com.welrania.coinshot.comm.BaseActivity;

import dagger.hilt.android.internal.managers.a;
import j.a.c.d;

public abstract class HiltInternationalRenewActivity extends BaseActivity implements j.a.c.b {
  /**
   * Volatile so the double-checked read in componentManager() sees a fully built instance.
   */
  private volatile a componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  HiltInternationalRenewActivity() {
    // Called in the constructor, so the listener is registered before the constructor returns.
    setupInjection();
  }

  // Injects once a context becomes available to the activity.
  private void setupInjection() {
    L4(new androidx.activity.d.b() {
      @Override
      public void a(Context context) {
        HiltInternationalRenewActivity.this.inject();
      }
    });
  }

  @Override
  public final Object C1() {
    return componentManager().C1();
  }

  protected a createComponentManager() {
    return new a(this);
  }

  public final a componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      // Set before injecting, so a repeated or reentrant call skips it. A component that is not an
      // InternationalNewActivityInjector fails the cast.
      injected = true;
      ((InternationalNewActivityInjector) C1()).inject((InternationalNewActivity) d.a(this));
    }
  }
}
