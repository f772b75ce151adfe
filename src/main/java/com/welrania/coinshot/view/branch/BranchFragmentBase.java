/*
 * Connects BranchFragment to Hilt: it lazily creates one FragmentComponentManager and gives out a
 * context and a layout inflater wrapped around the fragment's component. Both onAttach overloads
 * build the context wrapper before calling inject, so getContext already returns the wrapper when
 * injection runs. The default view model factory is routed through Hilt's fragment factory so
 * injected view models can be created.
 */
package com.welrania.coinshot.view.branch;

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

// Base for BranchFragment that wraps its context and injects it once on attach
public abstract class BranchFragmentBase<T extends ViewDataBinding ,S extends BaseViewModel> extends BaseFragment<T,S> implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  private ContextWrapper contextWrapper;

  private boolean injected = false;

  private final Object componentLock = new Object();

  /**
   * Volatile so that the double-checked creation in componentManager publishes a fully built
   * manager to other threads.
   */
  private volatile FragmentComponentManager componentManager;

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  public final FragmentComponentManager componentManager() {
    // Checked once without the lock for the common path, then again inside it so that two racing
    // threads create only one manager.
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

  private void initContextWrapper() {
    if (contextWrapper == null) {
      // Wraps the host's base context at most once; later calls keep the first wrapper.
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
    }
  }

  @Override
  public Context getContext() {
    // Returns null only before the first attach, when neither a host context nor a wrapper exists;
    // after that it keeps returning the wrapper even once the host context is gone.
    if (super.getContext() == null && contextWrapper == null) {
      return null;
    }
    initContextWrapper();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // Wraps the inflater as well, so views inflated for this fragment see the fragment's
    // component.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(layoutInflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper contextWrapper = this.contextWrapper;
    // Fails if the fragment is attached again to a different activity than the one its existing
    // wrapper belongs to, because the wrapper and component are tied to that first activity.
    Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments"
        + " should not be retained.");
    initContextWrapper();
    inject();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    initContextWrapper();
    inject();
  }

  protected void inject() {
    if (!injected) {
      // Set before injecting, so the two onAttach paths or a repeated attach inject only once.
      injected = true;
      BranchFragmentComponent injector = (BranchFragmentComponent) generatedComponent();
      UnsafeCasts.unsafeCast(this);
      // The cast succeeds only when the concrete instance is a BranchFragment; any other subclass
      // throws ClassCastException here.
      injector.injectBranchFragment((BranchFragment) this);
    }
  }
}
