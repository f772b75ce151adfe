/*
 * Abstract binding for a tabbed pager layout that keeps the frame layout and the ViewPager2 as
 * fields. The TabLayout is passed to the constructor but not stored, so it is not reachable
 * through this type.
 */
package com.welrania.coinshot.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

public abstract class TabsPagerBinding extends ViewDataBinding {

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final ViewPager2 viewPager;

  protected TabsPagerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout frameLayout, TabLayout tabs, ViewPager2 viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frameLayout = frameLayout;
    this.viewPager = viewPager;
  }
}
