/*
 * Binding for the single-list layout, with no expressions. The constructor maps the root and the
 * list found by id, clears the root's tag and marks itself dirty. executeBindings then only clears
 * the flag, and hasPendingBindings reports whether that has happened yet.
 */
package com.welrania.coinshot.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.welrania.coinshot.R;

public class RecyclerViewImplBinding extends RecyclerViewBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // The list has an id but no expression, so it is looked up into slot 1. Slot 0 holds the root.
    sViewsWithIds.put(R.id.recycler, 1);
  }

  @NonNull
  private final ConstraintLayout rootLayout;

  /**
   * All bits are set at the start, so the binding counts as pending before the first pass.
   */
  private long mDirtyFlags = -1L;

  public RecyclerViewImplBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private RecyclerViewImplBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (RecyclerView) bindings[1]);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    markDirty();
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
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
      // Any nonzero value would do here, because only zero versus nonzero is ever tested.
      mDirtyFlags = 1L;
    }
    requestRebind();
  }
}
