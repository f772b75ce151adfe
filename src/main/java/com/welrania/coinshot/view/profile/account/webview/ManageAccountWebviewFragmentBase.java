/*
 * Gives ManageAccountWebviewFragment Hilt injection on top of a plain androidx Fragment. On
 * attach, a single ContextWrapper is created over the host context and the fragment is injected
 * once through its component. The FragmentComponentManager for that component is created lazily
 * with double-checked locking. getContext() and the inflater return wrapped contexts.
 * getDefaultViewModelProviderFactory() returns the factory that Hilt's DefaultViewModelFactories
 * builds from the default one. The second constructor passes a layout resource to Fragment.
 */
package com.welrania.coinshot.view.profile.account.webview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base of {@link ManageAccountWebviewFragment} that injects its members when attached.
 */
public abstract class ManageAccountWebviewFragmentBase extends Fragment implements dagger.hilt.internal.GeneratedComponentManager<Object> {
  private ContextWrapper contextWrapper;

  private volatile FragmentComponentManager fragmentComponentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  ManageAccountWebviewFragmentBase() {
    super();
  }

  /**
   * Passes the layout resource to Fragment, whose default onCreateView then inflates it.
   */
  ManageAccountWebviewFragmentBase(int layoutResId) {
    super(layoutResId);
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater inflater =  super.onGetLayoutInflater(savedInstanceState);
    // The inflater is rebuilt over a context wrapped with this fragment, so views inflated from it
    // are tied to the fragment's component.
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
      // Set to true before the injector runs, so attaching again does not inject a second time.
      injected = true;
      ManageAccountWebviewFragmentInjector injector = (ManageAccountWebviewFragmentInjector) generatedComponent();
      UnsafeCasts.unsafeCast(this);
      injector.inject((ManageAccountWebviewFragment) this);
    }
  }

  @Override
  public Context getContext() {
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
    // Fails with the given message when an existing wrapper belongs to a different activity from
    // the one now attaching.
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
      // Wraps super.getContext(), because the overridden getContext() calls this method and would
      // recurse.
      contextWrapper =  FragmentComponentManager.createContextWrapper(super.getContext(), this);
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
