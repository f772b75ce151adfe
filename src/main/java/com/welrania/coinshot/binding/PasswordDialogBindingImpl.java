/*
 * Resolves every view of the password dialog by id into a 33-slot array, with slot 0 as the root
 * container, and passes the other 32 to the parent in its parameter order. The layout has no
 * binding expressions, so executeBindings only clears the dirty flag. markDirty and
 * hasPendingBindings together tell the library whether a pass is due.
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
import androidx.databinding.ViewDataBinding;

import com.welrania.coinshot.R;

public class PasswordDialogBindingImpl extends PasswordDialogBinding   {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  /**
   * Each of the 32 ids gets its own slot from 1 to 32; these slot numbers are the indexes read
   * back in the private constructor, so adding or moving a view means changing both places.
   */
  static
  {
    sViewsWithIds.put(R.id.btnClose, 1);
        sViewsWithIds.put(R.id.tvTitle, 2);
        sViewsWithIds.put(R.id.passwordLayout, 3);
        sViewsWithIds.put(R.id.pwd1, 4);
        sViewsWithIds.put(R.id.pwdUnder1, 5);
        sViewsWithIds.put(R.id.pwd2, 6);
        sViewsWithIds.put(R.id.pwdUnder2, 7);
        sViewsWithIds.put(R.id.pwd3, 8);
        sViewsWithIds.put(R.id.pwdUnder3, 9);
        sViewsWithIds.put(R.id.pwd4, 10);
        sViewsWithIds.put(R.id.pwdUnder4, 11);
        sViewsWithIds.put(R.id.pwd5, 12);
        sViewsWithIds.put(R.id.pwdUnder5, 13);
        sViewsWithIds.put(R.id.pwd6, 14);
        sViewsWithIds.put(R.id.pwdUnder6, 15);
        sViewsWithIds.put(R.id.startView, 16);
        sViewsWithIds.put(R.id.endView, 17);
        sViewsWithIds.put(R.id.topView, 18);
        sViewsWithIds.put(R.id.bottomView, 19);
        sViewsWithIds.put(R.id.numberLayout, 20);
        sViewsWithIds.put(R.id.oneText, 21);
        sViewsWithIds.put(R.id.twoText, 22);
        sViewsWithIds.put(R.id.threeText, 23);
        sViewsWithIds.put(R.id.fourText, 24);
        sViewsWithIds.put(R.id.fiveText, 25);
        sViewsWithIds.put(R.id.sixText, 26);
        sViewsWithIds.put(R.id.sevenText, 27);
        sViewsWithIds.put(R.id.eightText, 28);
        sViewsWithIds.put(R.id.nineText, 29);
        sViewsWithIds.put(R.id.cancelBtn, 30);
        sViewsWithIds.put(R.id.zeroText, 31);
        sViewsWithIds.put(R.id.deleteBtn, 32);
  }

  /**
   * The root container is held here because the parent has no field for it.
   */
  @NonNull

  private final ConstraintLayout mboundView0;

  private  long mDirtyFlags = -1L;

  public PasswordDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 33 covers the root at slot 0 plus slots 1 to 32 from sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds));
  }
  private PasswordDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
        Object[] bindings) {
    // Example of the index mapping: bindings[19] is bottomView, bindings[1] the close image,
    // bindings[30] cancel and bindings[32] delete, matching the ids registered for those slots
    // above.
    super(bindingComponent, root, 0
        , (View) bindings[19]
        , (ImageView) bindings[1]
        , (ImageView) bindings[30]
        , (ImageView) bindings[32]
        , (TextView) bindings[28]
        , (View) bindings[17]
        , (TextView) bindings[25]
        , (TextView) bindings[24]
        , (TextView) bindings[29]
        , (ConstraintLayout) bindings[20]
        , (TextView) bindings[21]
        , (ConstraintLayout) bindings[3]
        , (TextView) bindings[4]
        , (TextView) bindings[6]
        , (TextView) bindings[8]
        , (TextView) bindings[10]
        , (TextView) bindings[12]
        , (TextView) bindings[14]
        , (RelativeLayout) bindings[5]
        , (RelativeLayout) bindings[7]
        , (RelativeLayout) bindings[9]
        , (RelativeLayout) bindings[11]
        , (RelativeLayout) bindings[13]
        , (RelativeLayout) bindings[15]
        , (TextView) bindings[27]
        , (TextView) bindings[26]
        , (View) bindings[16]
        , (TextView) bindings[23]
        , (View) bindings[18]
        , (TextView) bindings[2]
        , (TextView) bindings[22]
        , (TextView) bindings[31]
        );
    this.mboundView0 = (ConstraintLayout) bindings[0];
    // Only the root's tag is cleared, because every other view was found by id rather than by a
    // binding tag.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Sets the dirty flag to 0x1 and requests a rebind, so one pass is scheduled after
    // construction.
    markDirty();
  }

  @Override
  protected void executeBindings() {
    // With nothing to bind, clearing the flag is the whole pass; afterwards hasPendingBindings
    // returns false until markDirty runs again.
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
