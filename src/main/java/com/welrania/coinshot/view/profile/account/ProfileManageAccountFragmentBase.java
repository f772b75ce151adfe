/*
 * Gives ProfileManageAccountFragment its Hilt injection and wraps its context. Either onAttach
 * overload builds one ContextWrapper around the host context and then injects through the fragment
 * component. The FragmentComponentManager for that component is created lazily under a lock.
 * getContext() and the layout inflater both hand out wrapped contexts.
 * getDefaultViewModelProviderFactory() passes the default factory to Hilt's
 * DefaultViewModelFactories and returns what it builds. Because there is one injected flag and one
 * stored wrapper, repeated attaches inject once and wrap the context once.
 */
package com.welrania.coinshot.view.profile.account;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.welrania.coinshot.comm.BaseFragment;
import com.welrania.coinshot.comm.BaseViewModel;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base of {@link ProfileManageAccountFragment} that injects its members when attached.
 */
public abstract class ProfileManageAccountFragmentBase<T extends ViewDataBinding, S extends BaseViewModel> extends BaseFragment<T, S> implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  private ContextWrapper contextWrapper;

  /**
   * Volatile so that the double-checked locking in fragmentComponentManager() never lets another
   * thread see a partly built manager.
   */
  private volatile FragmentComponentManager fragmentComponentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Set to true before injection runs, so later attaches or re-entrant calls skip it.
   */
  private boolean injected = false;

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater =  super.onGetLayoutInflater(savedInstanceState);
    // The inflater's context is wrapped with this fragment, so views inflated through it are tied
    // to the fragment's component.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(inflater, this));
  }

  @Override
  public final Object generatedComponent() {
    return fragmentComponentManager().generatedComponent();
  }

  public final FragmentComponentManager fragmentComponentManager() {
    if (fragmentComponentManager == null) {
      synchronized (componentManagerLock) {
        if (fragmentComponentManager == null) {
          fragmentComponentManager = createComponentManager();
        }
      }
    }
    return fragmentComponentManager;
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ProfileManageAccountFragmentInjector injector = (ProfileManageAccountFragmentInjector) generatedComponent();
      UnsafeCasts.unsafeCast(this);
      injector.inject((ProfileManageAccountFragment) this);
    }
  }

  @Override
  public Context getContext() {
    // Returns null only while there is neither a superclass context nor a wrapper. Once the
    // wrapper exists, it is returned even if super.getContext() later yields null.
    if (super.getContext() == null && contextWrapper == null) {
      return null;
    }
    initContextWrapper();
    return contextWrapper;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper wrapper = contextWrapper;
    // If a wrapper already exists, its activity must be the one now attached. Otherwise the state
    // check fails with the given message.
    Preconditions.checkState(wrapper == null || FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    initContextWrapper();
    inject();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContextWrapper();
    inject();
  }

  private void initContextWrapper() {
    if (contextWrapper == null) {
      // Wraps super.getContext() and not getContext(), because the overridden getContext() calls
      // this method and would recurse.
      contextWrapper =  FragmentComponentManager.createContextWrapper(super.getContext(), this);
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
