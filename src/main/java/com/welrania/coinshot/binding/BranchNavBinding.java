/*
 * Binds a drawer layout that holds a branch navigation host and a navigation view. It has no
 * bindable variables, so its dirty flag only records whether the first pass has run. The
 * constructor maps three views, tags the root and calls markDirty, which schedules one empty pass.
 * That pass clears the flag, after which hasPendingBindings reports false.
 */
package com.welrania.coinshot.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;

import com.welrania.coinshot.R;
import com.google.android.material.navigation.NavigationView;

public class BranchNavBinding extends DrawerNavBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Views with an id but no binding expression are looked up by id into fixed slots. Slot 0 is
    // the root drawer, so these ids start at slot 1.
    sViewsWithIds.put(R.id.nav_host_branch, 1);
    sViewsWithIds.put(R.id.navView, 2);
  }

  /**
   * Starts at -1, with every bit set, so the binding reports pending work even before markDirty
   * runs.
   */
  private long mDirtyFlags = -1L;

  public BranchNavBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // The count 3 sizes the bindings array: the root plus the two id-mapped views.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private BranchNavBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (DrawerLayout) bindings[0], (FragmentContainerView) bindings[1],
        (NavigationView) bindings[2]);
    // Clears the tag that mapBindings used to find the drawer, so the view's tag is free
    // afterwards.
    this.drawerLayout.setTag(null);
    setRootTag(root);
    markDirty();
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // There are no expressions to evaluate, so clearing the flag is the whole pass.
      mDirtyFlags = 0L;
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0L) {
        return true;
      }
    }
    return false;
  }

  public void markDirty() {
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    requestRebind();
  }
}
