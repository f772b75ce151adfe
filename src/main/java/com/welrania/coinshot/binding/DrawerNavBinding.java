/*
 * Abstract binding for the branch navigation drawer layout that keeps only the drawer as a field.
 * The nav host and navigation view are passed to the constructor but not stored, so only the
 * drawer is reachable through this type.
 */
package com.welrania.coinshot.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.navigation.NavigationView;

public abstract class DrawerNavBinding extends ViewDataBinding {

  @NonNull
  public final DrawerLayout drawerLayout;

  protected DrawerNavBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DrawerLayout drawerLayout, FragmentContainerView navHostBranch, NavigationView navView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.drawerLayout = drawerLayout;
  }
}
