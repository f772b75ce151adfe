/*
 * Tabbed pager binding with no expressions. The tabs, the frame and the pager are found by id, and
 * the root's tag is cleared. markDirty sets a flag that the empty executeBindings clears, so
 * hasPendingBindings is true only until that pass runs, or again after another markDirty.
 */
package com.welrania.coinshot.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.welrania.coinshot.R;
import com.google.android.material.tabs.TabLayout;

public class TabsPagerImplBinding extends TabsPagerBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.tabs, 1);
    // The id named line goes to slot 2 and is cast to FrameLayout, which the superclass stores as
    // frameLayout.
    sViewsWithIds.put(R.id.line, 2);
    sViewsWithIds.put(R.id.view_pager, 3);
  }

  @NonNull
  private final ConstraintLayout rootLayout;

  private long mDirtyFlags = -1L;

  public TabsPagerImplBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // Four slots: the root plus the three id-mapped views.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private TabsPagerImplBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the superclass order (frame, tabs, pager), not the slot order 1, 2, 3.
    super(bindingComponent, root, 0, (FrameLayout) bindings[2], (TabLayout) bindings[1], (ViewPager2) bindings[3]);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    markDirty();
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // Nothing is bound, so clearing the flag is the whole pass.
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
