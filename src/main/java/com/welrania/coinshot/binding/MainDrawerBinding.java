/*
 * Holds the typed view reference for a navigation drawer layout; a concrete subclass resolves the
 * views and passes them up through the constructor.
 */
package com.welrania.coinshot.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.navigation.NavigationView;

public abstract class MainDrawerBinding extends ViewDataBinding {

  @NonNull
  public final DrawerLayout drawer;

  @SuppressWarnings("unused")
  protected MainDrawerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DrawerLayout drawer, FragmentContainerView navHost, NavigationView navView) {
    super(_bindingComponent, _root, _localFieldCount);
    // Only the drawer is kept as a field; the nav host and navigation view arguments are accepted
    // but not stored.
    this.drawer = drawer;
  }
}
