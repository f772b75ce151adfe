/*
 * Gives ProfileManageAccountActivity its Hilt member injection. The constructor registers a
 * listener, so inject() runs once the activity's context is available. inject() reaches the
 * activity component through an ActivityComponentManager that is created lazily under a lock. It
 * then passes the activity to that component as a ProfileManageAccountActivityInjector. The
 * injected flag limits injection to a single run even if inject() is reached again.
 */
package com.welrania.coinshot.view.profile.account;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Base of {@link ProfileManageAccountActivity} that injects its members once a context is available.
 */
public abstract class ProfileManageAccountActivityBase extends AppCompatActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  /**
   * Volatile so that the double-checked lock in componentManager() publishes a fully built manager
   * to other threads.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Set to true before the injector runs, so a second or re-entrant call to inject() returns
   * without injecting again.
   */
  private boolean injected = false;

  ProfileManageAccountActivityBase() {
    registerInjectCallback();
  }

  private void registerInjectCallback() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  public final ActivityComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      // The object from generatedComponent() must implement this injector, or the cast throws ClassCastException.
      ProfileManageAccountActivityInjector injector = (ProfileManageAccountActivityInjector) generatedComponent();
      UnsafeCasts.unsafeCast(this);
      injector.inject((ProfileManageAccountActivity) this);
    }
  }
}
