/*
 * Base for EventDetailFragment that performs its Hilt injection and hands out a Hilt-wrapped
 * context. Either onAttach overload builds the wrapper from the host context, then injects through
 * a FragmentComponentManager created on first use. getContext and the layout inflater return
 * wrapped contexts, and the default view model factory is routed through Hilt's fragment factory.
 */
package com.welrania.coinshot.view.event.detail;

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

public abstract class HiltEventDetailFragment<T extends ViewDataBinding, S extends BaseViewModel> extends BaseFragment<T, S> implements dagger.hilt.internal.GeneratedComponentManagerHolder {
  /**
   * Wrapper around the host context; once set it is kept, and onAttach(Activity) checks that a
   * later attach uses the same activity.
   */
  private ContextWrapper onGetContextWrapper;

  private volatile FragmentComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  private boolean injected = false;

  /**
   * Built from super.getContext() once and cached, so later changes to super.getContext() are not picked up.
   */
  private void ensureContextWrapper() {
    if (onGetContextWrapper == null) {
      onGetContextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
    }
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater cachedLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
    // Wraps the inflater from super on every call instead of using the cached wrapper, so inflated
    // views get a Hilt-wrapped context.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(cachedLayoutInflater, this));
  }

  @Override
  public Context getContext() {
    // Null only while neither a context nor a wrapper exists; once wrapped, the wrapper is
    // returned even if super.getContext() is null.
    if (super.getContext() == null && onGetContextWrapper == null) {
      return null;
    }
    ensureContextWrapper();
    return onGetContextWrapper;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // After this, getContext() returns the wrapper rather than the raw host context.
    ensureContextWrapper();
    inject();
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ContextWrapper contextWrapper = onGetContextWrapper;
    // Example: a first attach finds no wrapper and passes; attaching again to a different activity
    // finds a wrapper tied to the old one and throws IllegalStateException.
    dagger.hilt.internal.Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
    ensureContextWrapper();
    inject();
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          // Only the first caller to take the lock while the field is null creates the manager;
          // the volatile field makes it visible to the unlocked check.
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    // Both onAttach overloads reach this method; the flag keeps injection to one call.
    if (!injected) {
      injected = true;
      ((EventDetailFragmentInjector) generatedComponent()).inject((EventDetailFragment) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
    }
  }

  // Wraps the default view model factory with Hilt's factory.
  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
