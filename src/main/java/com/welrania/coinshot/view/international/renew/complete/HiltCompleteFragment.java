/*
 * Base fragment that wires Hilt injection into InternationalCompleteFragment. On attach it wraps
 * the host context once, lazily builds a single FragmentComponentManager, and injects the fragment
 * through the component cast to CompleteFragmentInjector. The cached wrapper is what getContext
 * returns and what the attach check compares against. The inflater and default view model factory
 * also pass through Hilt helpers, so inflated views and view models see this fragment.
 */
package com.welrania.coinshot.view.international.renew.complete;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.welrania.coinshot.comm.BaseFragment;
import com.welrania.coinshot.comm.BaseViewModel;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.Preconditions;

public abstract class HiltCompleteFragment<T extends ViewDataBinding, S extends BaseViewModel> extends BaseFragment<T, S> implements dagger.hilt.internal.GeneratedComponentManager<Object> {
    /**
     * Set only by initContext and never cleared here, so it outlives detachment.
     */
    private ContextWrapper contextWrapper;
    /**
     * Volatile so that a manager built by one thread under the lock is seen fully built by threads
     * reading it without the lock.
     */
    private volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;
    private final Object componentLock = new Object();
    /**
     * Once true, later attach callbacks skip injection for the life of this object.
     */
    private boolean injected = false;

    private void initContext() {
        if (contextWrapper == null) {
            // Normally reached after super.onAttach, so super.getContext() is the host context at
            // this point.
            contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
        }
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        // Wraps the superclass inflater's context with this fragment, so views inflated through it
        // get a context tied to this fragment.
        return LayoutInflater.from(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(bundle), this));
    }

    /**
     * Get the Hilt component for the <code>Fragment</code>.
     */
    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    /**
     * Get the Hilt component manager for the <code>Fragment</code>, creating it once.
     */
    public final dagger.hilt.android.internal.managers.FragmentComponentManager getComponentManager() {
        // The unlocked read skips the lock after creation, and the second check stops two racing
        // threads from each creating a manager.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Creates the component manager.
     */
    protected dagger.hilt.android.internal.managers.FragmentComponentManager createComponentManager() {
        return new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
    }

    /**
     * Injects the fragment's dependencies, only on the first call.
     */
    protected void injectFragment() {
        if (!injected) {
            injected = true;
            CompleteFragmentInjector injector = ((CompleteFragmentInjector) generatedComponent());
            dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
            // The runtime class must be InternationalCompleteFragment or a subclass, or this
            // throws ClassCastException after injected is already true, so a later call will not
            // retry.
            injector.inject((InternationalCompleteFragment) this);
        }
    }

    @Override
    public Context getContext() {
        // Before the first attach this returns null. After detach the cached wrapper is still
        // returned.
        if (super.getContext() == null && contextWrapper == null) {
            return null;
        }
        initContext();
        return contextWrapper;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ContextWrapper wrappedContext = contextWrapper;
        // Example: the fragment is attached to activity A and then to activity B. The wrapper
        // still points at A, so checkState throws IllegalStateException.
        Preconditions.checkState(wrappedContext == null
                || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(wrappedContext) == activity,
                "onAttach called multiple times with different Context! "
                        + "Hilt Fragments should not be retained.");
        initContext();

        // If both onAttach overloads run for one attach, the flag turns the second injectFragment
        // call into a no-op.
        injectFragment();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Super first so the host context exists, then the wrapper, then injection.
        initContext();
        injectFragment();
    }
}
