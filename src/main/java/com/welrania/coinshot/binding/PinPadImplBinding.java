/*
 * PIN pad binding with no binding expressions: every child view is found by id, and the dirty flag
 * only records that the initial pass has not run. The constructor maps 28 slots, passes them to
 * the superclass in its parameter order, clears the root's tag and calls markDirty. After that,
 * executeBindings only resets the flag.
 */
package com.welrania.coinshot.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welrania.coinshot.R;

public class PinPadImplBinding extends PinPadBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Slots 1 to 27 are numbered here, and slot 0 is the root. The superclass takes the views in a
    // different order, so, for example, bottomView is slot 14 but the second argument.
    sViewsWithIds.put(R.id.btnClose, 1);
    sViewsWithIds.put(R.id.tvTitle, 2);
    sViewsWithIds.put(R.id.tvError, 3);
    sViewsWithIds.put(R.id.passwordLayout, 4);
    sViewsWithIds.put(R.id.pwd1, 5);
    sViewsWithIds.put(R.id.pwd2, 6);
    sViewsWithIds.put(R.id.pwd3, 7);
    sViewsWithIds.put(R.id.pwd4, 8);
    sViewsWithIds.put(R.id.pwd5, 9);
    sViewsWithIds.put(R.id.pwd6, 10);
    sViewsWithIds.put(R.id.startView, 11);
    sViewsWithIds.put(R.id.endView, 12);
    sViewsWithIds.put(R.id.topView, 13);
    sViewsWithIds.put(R.id.bottomView, 14);
    sViewsWithIds.put(R.id.numberLayout, 15);
    sViewsWithIds.put(R.id.oneText, 16);
    sViewsWithIds.put(R.id.twoText, 17);
    sViewsWithIds.put(R.id.threeText, 18);
    sViewsWithIds.put(R.id.fourText, 19);
    sViewsWithIds.put(R.id.fiveText, 20);
    sViewsWithIds.put(R.id.sixText, 21);
    sViewsWithIds.put(R.id.sevenText, 22);
    sViewsWithIds.put(R.id.eightText, 23);
    sViewsWithIds.put(R.id.nineText, 24);
    sViewsWithIds.put(R.id.cancelBtn, 25);
    sViewsWithIds.put(R.id.zeroText, 26);
    sViewsWithIds.put(R.id.deleteBtn, 27);
  }

  /**
   * -1 keeps the binding pending until the first executeBindings.
   */
  private long mDirtyFlags = -1L;

  public PinPadImplBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // 28 is the root plus the 27 ids mapped above.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
  }
  private PinPadImplBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Each cast must match the view type found at that slot; a mismatch throws ClassCastException
    // here, during construction.
    super(bindingComponent, root, 0, (ConstraintLayout) bindings[0], (View) bindings[14], (ImageView) bindings[1], (ImageView) bindings[25], (ImageView) bindings[27], (TextView) bindings[23], (View) bindings[12], (TextView) bindings[20], (TextView) bindings[19], (TextView) bindings[24], (ConstraintLayout) bindings[15], (TextView) bindings[16], (ConstraintLayout) bindings[4], (RelativeLayout) bindings[5], (RelativeLayout) bindings[6], (RelativeLayout) bindings[7], (RelativeLayout) bindings[8], (RelativeLayout) bindings[9], (RelativeLayout) bindings[10], (TextView) bindings[22], (TextView) bindings[21], (View) bindings[11], (TextView) bindings[18], (View) bindings[13], (TextView) bindings[3], (TextView) bindings[2], (TextView) bindings[17], (TextView) bindings[26]);
    // Only the root had a binding tag. The other views were found by id and keep their tags.
    this.rootLayout.setTag(null);
    setRootTag(root);
    markDirty();
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // There are no expressions to evaluate, so the pass only clears the flag, after which
      // hasPendingBindings reports false.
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
