/*
 * Connects BranchOfflineActivity to Hilt: the constructor registers a listener that runs inject
 * when the activity's context becomes available, and inject takes its component from an
 * ActivityComponentManager created lazily under a lock.
 */
package com.welrania.coinshot.view.branch;

import android.content.Context;

import com.welrania.coinshot.comm.BaseActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import dagger.hilt.internal.UnsafeCasts;

// Base for BranchOfflineActivity that injects it once a context is available
public abstract class BranchOfflineActivityBase extends BaseActivity implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  /**
   * Volatile for the double-checked lazy creation in componentManager.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  BranchOfflineActivityBase() {
    // Registered in the constructor so that the listener is in place before any context-available
    // event is dispatched.
    registerContextAvailableListener();
  }

  private void registerContextAvailableListener() {
    addOnContextAvailableListener(new androidx.activity.contextaware.OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  public final ActivityComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  protected void inject() {
    if (!injected) {
      // The flag is set first, so a repeated context-available event does not inject twice.
      injected = true;
      BranchOfflineActivityComponent injector = (BranchOfflineActivityComponent) generatedComponent();
      UnsafeCasts.unsafeCast(this);
      // Only a BranchOfflineActivity instance passes this cast.
      injector.injectBranchOfflineActivity((BranchOfflineActivity) this);
    }
  }
}
