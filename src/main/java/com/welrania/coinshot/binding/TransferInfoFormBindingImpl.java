/*
 * Binds the transfer details form: 27 slots, with the root ScrollView in slot 0 found by its tag
 * and slots 1 to 26 from the id table, each cast and passed in the superclass's parameter order.
 * The layout has no bound expressions, so the dirty flag only signals a pending pass and
 * executeBindings just clears it.
 */
package com.welrania.coinshot.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welrania.coinshot.R;

public class TransferInfoFormBindingImpl extends TransferInfoFormBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Ids are listed in form order from the close button to the confirm button, one slot each from 1
   * to 26; the count passed to mapBindings must be one more than the highest slot, 26 + 1 = 27.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.btnClose, 1);
    sViewsWithIds.put(R.id.tvTitle, 2);
    sViewsWithIds.put(R.id.mainView, 3);
    sViewsWithIds.put(R.id.tvPurpose, 4);
    sViewsWithIds.put(R.id.etPurpose, 5);
    sViewsWithIds.put(R.id.tvPurposeWarn, 6);
    sViewsWithIds.put(R.id.tvJob, 7);
    sViewsWithIds.put(R.id.etJob, 8);
    sViewsWithIds.put(R.id.tvJobWarn, 9);
    sViewsWithIds.put(R.id.tvFund, 10);
    sViewsWithIds.put(R.id.etFund, 11);
    sViewsWithIds.put(R.id.tvFundWarn, 12);
    sViewsWithIds.put(R.id.tvHome, 13);
    sViewsWithIds.put(R.id.etHome, 14);
    sViewsWithIds.put(R.id.tvHomeWarn, 15);
    sViewsWithIds.put(R.id.tvOffice, 16);
    sViewsWithIds.put(R.id.etOffice, 17);
    sViewsWithIds.put(R.id.tvOfficeWarn, 18);
    sViewsWithIds.put(R.id.tvFileTitle, 19);
    sViewsWithIds.put(R.id.btnFile, 20);
    sViewsWithIds.put(R.id.imgCamera, 21);
    sViewsWithIds.put(R.id.tvFile, 22);
    sViewsWithIds.put(R.id.tvFileName, 23);
    sViewsWithIds.put(R.id.etMemo, 24);
    sViewsWithIds.put(R.id.btnCancel, 25);
    sViewsWithIds.put(R.id.btnConfirm, 26);
  }

  /**
   * All bits set marks the binding pending until the constructor's invalidateAll sets it to 1.
   */
  private long mDirtyFlags = -1L;

  public TransferInfoFormBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
  }

  private TransferInfoFormBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // bindings[25] is btnCancel and bindings[26] btnConfirm per the table; both cast to Button, so
    // swapping the indices would raise no error but wire each button to the other's view.
    super(bindingComponent, root, 0
        , (android.widget.Button) bindings[25]
        , (android.widget.ImageView) bindings[1]
        , (android.widget.Button) bindings[26]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[20]
        , (com.rengwuxian.materialedittext.MaterialEditText) bindings[11]
        , (com.rengwuxian.materialedittext.MaterialEditText) bindings[14]
        , (com.rengwuxian.materialedittext.MaterialEditText) bindings[8]
        , (com.rengwuxian.materialedittext.MaterialEditText) bindings[24]
        , (com.rengwuxian.materialedittext.MaterialEditText) bindings[17]
        , (com.rengwuxian.materialedittext.MaterialEditText) bindings[5]
        , (android.widget.ImageView) bindings[21]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
        , (android.widget.ScrollView) bindings[0]
        , (android.widget.TextView) bindings[22]
        , (android.widget.TextView) bindings[23]
        , (android.widget.TextView) bindings[19]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[12]
        , (android.widget.TextView) bindings[13]
        , (android.widget.TextView) bindings[15]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[16]
        , (android.widget.TextView) bindings[18]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[2]
        );
    // Clears the tag mapBindings read to place the root ScrollView in slot 0.
    this.scrollView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  public void invalidateAll() {
    synchronized (this) {
      // Any nonzero value makes hasPendingBindings report true; executeBindings tests no
      // individual bit.
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  protected void executeBindings() {
    // Only resets the flag: no view in this form has a bound expression to write.
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }
}
