/*
 * History header binding with no expressions. markDirty sets a flag and requests a rebind,
 * executeBindings only clears that flag, and hasPendingBindings reports it. The constructor maps
 * the root and the id-mapped date view and marks itself dirty, so one empty pass runs after
 * creation.
 */
package com.welrania.coinshot.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welrania.coinshot.R;

public class HistoryPointImplBinding extends HistoryPointBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // The date view has an id but no binding expression, so it is found by id into slot 1. Slot 0
    // is the root.
    sViewsWithIds.put(R.id.tvDate, 1);
  }

  @NonNull
  private final ConstraintLayout rootLayout;

  /**
   * Nonzero from the start, so the binding counts as pending even before markDirty.
   */
  private long mDirtyFlags = -1L;

  public HistoryPointImplBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // Two slots: the root plus the date text.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }
  private HistoryPointImplBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (TextView) bindings[1]);
    this.rootLayout = (ConstraintLayout) bindings[0];
    // Only the root's tag is cleared. The date view was found by id, so its tag is left as it was.
    this.rootLayout.setTag(null);
    setRootTag(root);
    markDirty();
  }

  public void markDirty() {
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    requestRebind();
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
}
