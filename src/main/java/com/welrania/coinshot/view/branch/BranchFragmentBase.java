package com.welrania.coinshot.view.branch;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.g0;

import com.welrania.coinshot.comm.BaseFragment;
import com.welrania.coinshot.comm.BaseViewModel;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import j.a.b.d.d.a;
import j.a.c.c;
import j.a.c.d;

// Base for BranchFragment that wraps its context and injects it once on attach
public abstract class BranchFragmentBase<T extends ViewDataBinding ,S extends BaseViewModel> extends BaseFragment<T,S> implements j.a.c.b {
  private ContextWrapper contextWrapper;

  private boolean injected = false;

  private final Object componentLock = new Object();

  private volatile FragmentComponentManager componentManager;

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  public final FragmentComponentManager getComponentManager() {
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

  private void initContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.p(), this);
    }
  }

  @Override
  public Context p() {
    if (super.p() == null && contextWrapper == null) {
      return null;
    }
    initContextWrapper();
    return contextWrapper;
  }

  @Override
  public g0.b q() {
    return a.a(this, super.q());
  }

  @Override
  public LayoutInflater C0(Bundle savedInstanceState) {
    LayoutInflater layoutInflater = super.C0(savedInstanceState);
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(layoutInflater, this));
  }

  @Override
  public void p0(Activity activity) {
    super.p0(activity);
    ContextWrapper contextWrapper = this.contextWrapper;
    c.c(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments"
        + " should not be retained.");
    initContextWrapper();
    inject();
  }

  @Override
  public void q0(Context context) {
    super.q0(context);
    initContextWrapper();
    inject();
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      BranchFragmentComponent injector = (BranchFragmentComponent) C1();
      d.a(this);
      injector.injectBranchFragment((BranchFragment) this);
    }
  }
}
