/*
 * Abstract base for the drawer activity binding that keeps the DrawerLayout root and the
 * FrameLayout container as public final fields.
 */
package com.welrania.coinshot.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class MainDrawerBinding2 extends ViewDataBinding {

    public final androidx.drawerlayout.widget.DrawerLayout drawerLayout;

    public final android.widget.FrameLayout fragmentContainer;

    /**
     * Field values come straight from the subclass constructor, which casts them out of the mapped
     * slots.
     */
    protected MainDrawerBinding2(Object bindingComponent, View root, int localFieldCount, androidx.drawerlayout.widget.DrawerLayout drawerLayout, android.widget.FrameLayout fragmentContainer, com.google.android.material.navigation.NavigationView navView) {

        super(bindingComponent, root, localFieldCount);

        this.drawerLayout = drawerLayout;

        this.fragmentContainer = fragmentContainer;
    }
}
