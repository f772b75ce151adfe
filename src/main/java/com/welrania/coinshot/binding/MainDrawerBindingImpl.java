/*
 * Builds the drawer binding from a root view by resolving its views into an array and passing them
 * to the parent constructor. The layout binds no expressions, so the dirty flag only records that
 * a rebind was requested, and executeBindings just clears it.
 */
package com.welrania.coinshot.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;

import com.welrania.coinshot.R;
import com.google.android.material.navigation.NavigationView;

public class MainDrawerBindingImpl extends MainDrawerBinding   {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  /**
   * The nav host id goes to slot 1 and the navigation view id to slot 2; slot 0 is the drawer
   * root.
   */
  static
  {
    sViewsWithIds.put(R.id.nav_host, 1);
        sViewsWithIds.put(R.id.navView, 2);
  }

  private  long mDirtyFlags = -1L;

  public MainDrawerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The count of 3 sizes the array for slot 0 plus the two slots named in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private MainDrawerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
        Object[] bindings) {
    super(bindingComponent, root, 0
        , (DrawerLayout) bindings[0]
        , (FragmentContainerView) bindings[1]
        , (NavigationView) bindings[2]
        );
    this.drawer.setTag(null);
    setRootTag(root);
    // Replaces the initial -1 with 0x1 and queues a rebind, so hasPendingBindings reports true
    // until the first pass clears the flag.
    markDirty();
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  public void markDirty() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }requestRebind();
  }
}
