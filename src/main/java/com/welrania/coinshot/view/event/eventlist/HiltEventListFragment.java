package com.welrania.coinshot.view.event.eventlist;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.g0;

import com.welrania.coinshot.comm.BaseFragment;
import com.welrania.coinshot.comm.BaseViewModel;

import dagger.hilt.android.internal.managers.f_2;
import j.a.b.d.d.a;

public abstract class HiltEventListFragment<T extends ViewDataBinding, S extends BaseViewModel> extends BaseFragment<T, S> implements j.a.c.b {
  private ContextWrapper onGetContextWrapper;

  private volatile f_2 componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  /**
   * Built from super.p() once and cached, so later changes to super.p() are not picked up.
   */
  private void ensureContextWrapper() {
    if (onGetContextWrapper == null) {
      onGetContextWrapper = f_2.b(super.p(), this);
    }
  }

  @Override
  public LayoutInflater C0(Bundle savedInstanceState) {
    LayoutInflater cachedLayoutInflater = super.C0(savedInstanceState);
    return LayoutInflater.from(f_2.c(cachedLayoutInflater, this));
  }

  @Override
  public Context p() {
    // Null only while neither a context nor a wrapper exists; once wrapped, the wrapper is
    // returned even if super.p() is null.
    if (super.p() == null && onGetContextWrapper == null) {
      return null;
    }
    ensureContextWrapper();
    return onGetContextWrapper;
  }

  @Override
  public void q0(Context context) {
    super.q0(context);
    ensureContextWrapper();
    inject();
  }

  @Override
  public void p0(Activity activity) {
    super.p0(activity);
    // Read before ensureContextWrapper, so the check compares the wrapper from an earlier attach,
    // not a new one.
    ContextWrapper contextWrapper = onGetContextWrapper;
    j.a.c.c.c(contextWrapper == null || f_2.d(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    inject();
  }

  @Override
  public final Object C1() {
    return componentManager().C1();
  }

  protected f_2 createComponentManager() {
    return new f_2(this);
  }

  public final f_2 componentManager() {
    if (componentManager == null) {
      // Locks only while the manager is unset, so createComponentManager runs at most once.
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    // Both q0 and p0 reach this method; the flag keeps injection to one call.
    if (!injected) {
      injected = true;
      ((EventListFragmentInjector) C1()).inject((EventListFragment) j.a.c.d.a(this));
    }
  }

  // Wraps the default view model factory with Hilt's factory.
  @Override
  public g0.b q() {
    return a.a(this, super.q());
  }
}
