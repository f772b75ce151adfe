/*
 * Abstract binding for a drawer layout with a nav host, a navigation view and a label. Only the
 * drawer and the label are kept as fields; the nav host and navigation view are accepted by the
 * constructor and not stored.
 */
package com.welrania.coinshot.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.navigation.NavigationView;

public abstract class NavHostDrawerBinding extends ViewDataBinding {

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final TextView labelText;

  protected NavHostDrawerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DrawerLayout drawerLayout, FragmentContainerView navHost, NavigationView navView,
      TextView labelText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.drawerLayout = drawerLayout;
    this.labelText = labelText;
  }
}
