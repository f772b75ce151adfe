/*
 * Base for InternationalNewActivity, on top of BaseActivity, that performs its Hilt injection. The
 * constructor registers a context-available listener that calls inject(). inject() obtains the
 * component from a lazily created, cached ActivityComponentManager and injects this activity cast
 * to InternationalNewActivity.
 */
package com.welrania.coinshot.view.international.renew;

import android.content.Context;

import com.welrania.coinshot.comm.BaseActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.UnsafeCasts;

public abstract class HiltInternationalRenewActivity extends BaseActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  HiltInternationalRenewActivity() {
    // Registered in the constructor so injection runs as soon as a context is available, without
    // any lifecycle override here.
    setupInjection();
  }

  // Injects once a context becomes available to the activity.
  private void setupInjection() {
    addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        HiltInternationalRenewActivity.this.inject();
      }
    });
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  public final ActivityComponentManager componentManager() {
    // Double-checked locking: volatile publication lets this unlocked read see a finished manager,
    // and the lock keeps concurrent callers to one instance.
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
      // The flag is set before injecting, so a second listener call returns without injecting
      // again.
      injected = true;
      ((InternationalNewActivityInjector) generatedComponent()).inject((InternationalNewActivity) UnsafeCasts.unsafeCast(this));
    }
  }
}
