package com.welrania.coinshot.view.branch;

import android.content.Context;

import com.welrania.coinshot.comm.BaseActivity;

import dagger.hilt.android.internal.managers.ActivityComponentManager;

import j.a.c.d;

// Base for BranchOfflineActivity that injects it once a context is available
public abstract class BranchOfflineActivityBase extends BaseActivity implements j.a.c.b {
  private volatile ActivityComponentManager componentManager;

  private final Object componentLock = new Object();

  private boolean injected = false;

  BranchOfflineActivityBase() {
    registerContextAvailableListener();
  }

  private void registerContextAvailableListener() {
    L4(new androidx.activity.d.b() {
      @Override
      public void a(Context context) {
        inject();
      }
    });
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  public final ActivityComponentManager getComponentManager() {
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
  public final Object C1() {
    return getComponentManager().C1();
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      BranchOfflineActivityComponent injector = (BranchOfflineActivityComponent) C1();
      d.a(this);
      injector.injectBranchOfflineActivity((BranchOfflineActivity) this);
    }
  }
}
