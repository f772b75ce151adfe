/*
 * Binds the main activity layout, whose root is a DrawerLayout, with the fragment container and
 * navigation view found by id. It binds no data: markAllDirty schedules a rebind and
 * executeBindings just clears the flag.
 */
package com.welrania.coinshot.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.welrania.coinshot.R;

public class MainActivityBinding extends MainDrawerBinding2 {

    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    private static final SparseIntArray VIEW_IDS;

    static {
        VIEW_IDS = new SparseIntArray();

        // Slot 1 is the fragment FrameLayout and slot 2 the NavigationView, and slot 0 is the
        // DrawerLayout root, so three slots are requested below.
        VIEW_IDS.put(R.id.fragment, 1);

        VIEW_IDS.put(R.id.navView, 2);
    }

    private long dirtyFlags = -1L;

    public MainActivityBinding(androidx.databinding.DataBindingComponent component, View root) {

        this(component, root, ViewDataBinding.mapBindings(component, root, 3, INCLUDES, VIEW_IDS));
    }

    private MainActivityBinding(androidx.databinding.DataBindingComponent component, View root, Object[] bindings) {

        super(component, root, 0,
                (androidx.drawerlayout.widget.DrawerLayout) bindings[0],
                (android.widget.FrameLayout) bindings[1],
                (com.google.android.material.navigation.NavigationView) bindings[2]);

        // Clears the root's layout tag before setRootTag attaches this binding to the root view.
        this.drawerLayout.setTag(null);

        setRootTag(root);
        markAllDirty();
    }

    @Override
    protected void executeBindings() {

        synchronized (this) {

            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {

        synchronized (this) {

            return dirtyFlags != 0;
        }
    }

    public void markAllDirty() {

        synchronized (this) {

            dirtyFlags = 0x01L;
        }

        requestRebind();
    }
}
