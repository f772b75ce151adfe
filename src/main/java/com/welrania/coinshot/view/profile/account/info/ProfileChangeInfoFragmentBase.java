/*
 * Gives ProfileChangeInfoFragment its Hilt injection and a wrapped context. Each onAttach overload
 * lazily builds a single ContextWrapper over the host context and then injects once. Injection
 * goes through the component of a FragmentComponentManager that is created under a lock. The
 * wrapper serves both getContext() and the layout inflater. getDefaultViewModelProviderFactory()
 * hands back the factory that Hilt's DefaultViewModelFactories builds from the default one.
 */
package com.welrania.coinshot.view.profile.account.info;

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
 * Base of {@link ProfileChangeInfoFragment} that injects its members when attached.
 */
public abstract class ProfileChangeInfoFragmentBase<T extends ViewDataBinding, S extends BaseViewModel> extends BaseFragment<T, S> implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  private ContextWrapper contextWrapper;

  /**
   * Volatile because fragmentComponentManager() reads it outside the lock, and the double-checked
   * pattern needs safe publication.
   */
  private volatile FragmentComponentManager fragmentComponentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater =  super.onGetLayoutInflater(savedInstanceState);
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
      ProfileChangeInfoFragmentInjector injector = (ProfileChangeInfoFragmentInjector) generatedComponent();
      UnsafeCasts.unsafeCast(this);
      injector.inject((ProfileChangeInfoFragment) this);
    }
  }

  @Override
  public Context getContext() {
    // Returns null only before any context exists. Once the wrapper is built it keeps being
    // returned, even if super.getContext() later becomes null.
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
    // A retained fragment attached to a new activity would keep a wrapper around the old one. This
    // check throws in that case, and lets the call through when there is no wrapper yet or when
    // the activity matches.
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
      // Uses super.getContext(), since calling the overridden getContext() here would loop back
      // into this method.
      contextWrapper =  FragmentComponentManager.createContextWrapper(super.getContext(), this);
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
