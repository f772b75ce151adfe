/*
 * Concrete binding for the bank-account form: it locates all 26 view slots in the inflated tree,
 * hands them to the parent constructor and tracks one dirty flag. A static table maps layout view
 * ids to fixed slot indices, mapBindings fills an array by those indices, and the constructor
 * casts each slot to its view type. The layout binds no expressions, so executeBindings only
 * clears the dirty flag and a rebind pass writes nothing to any view.
 */
package com.welrania.coinshot.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welrania.coinshot.R;

public class BankAccountFormBindingImpl extends BankAccountFormBinding {
  /**
   * No included layouts, so mapBindings has no nested bindings to create.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps a view id to its index in the bindings array; slot 0 is not listed because it is the
   * root, which mapBindings places by its tag.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.btnClose, 1);
    sViewsWithIds.put(R.id.tvTitle, 2);
    sViewsWithIds.put(R.id.mainView, 3);
    sViewsWithIds.put(R.id.tvCountry, 4);
    sViewsWithIds.put(R.id.countrySpinner, 5);
    sViewsWithIds.put(R.id.tvCountryWarn, 6);
    sViewsWithIds.put(R.id.tvType, 7);
    sViewsWithIds.put(R.id.typeSpinner, 8);
    sViewsWithIds.put(R.id.imgTypeArrow, 9);
    sViewsWithIds.put(R.id.tvTypeWarn, 10);
    sViewsWithIds.put(R.id.tvBank, 11);
    sViewsWithIds.put(R.id.bankSpinner, 12);
    sViewsWithIds.put(R.id.imgBankArrow, 13);
    sViewsWithIds.put(R.id.tvBankWarn, 14);
    sViewsWithIds.put(R.id.tvBranch, 15);
    sViewsWithIds.put(R.id.branchSpinner, 16);
    sViewsWithIds.put(R.id.tvSpinnerBranch, 17);
    sViewsWithIds.put(R.id.imgArrow, 18);
    sViewsWithIds.put(R.id.tvRelation, 19);
    sViewsWithIds.put(R.id.relationSpinner, 20);
    sViewsWithIds.put(R.id.imgRelationArrow, 21);
    sViewsWithIds.put(R.id.tvRelationWarn, 22);
    sViewsWithIds.put(R.id.dataRecycler, 23);
    sViewsWithIds.put(R.id.btnCancel, 24);
    sViewsWithIds.put(R.id.btnAdd, 25);
  }

  /**
   * Starts with every bit set, so the binding counts as pending from creation; the constructor
   * then narrows it to 1 through invalidateAll.
   */
  private long mDirtyFlags = -1L;

  public BankAccountFormBindingImpl(DataBindingComponent bindingComponent,
      View root) {
    // 26 is the slot count, indices 0 to 25: 0 is the root and 1 to 25 come from the id table
    // above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
  }

  private BankAccountFormBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The casts must follow the parameter order of BankAccountFormBinding's constructor, not slot
    // order; bankSpinner comes first and so takes bindings[12], the slot the id table gives
    // R.id.bankSpinner, and a wrong index yields a ClassCastException or the wrong view.
    super(bindingComponent, root, 0
        , (android.widget.Spinner) bindings[12]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
        , (android.widget.Button) bindings[25]
        , (android.widget.Button) bindings[24]
        , (android.widget.ImageView) bindings[1]
        , (com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner) bindings[5]
        , (androidx.recyclerview.widget.RecyclerView) bindings[23]
        , (android.widget.ImageView) bindings[18]
        , (android.widget.ImageView) bindings[13]
        , (android.widget.ImageView) bindings[21]
        , (android.widget.ImageView) bindings[9]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
        , (android.widget.Spinner) bindings[20]
        , (androidx.core.widget.NestedScrollView) bindings[0]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[14]
        , (android.widget.TextView) bindings[15]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[19]
        , (android.widget.TextView) bindings[22]
        , (android.widget.TextView) bindings[17]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[10]
        , (android.widget.Spinner) bindings[8]
        );
    // Clears the tag mapBindings read to place the root scroll view in slot 0.
    this.scrollView.setTag(null);
    // Attaches this binding to the root view so it can be looked up from that view later.
    setRootTag(root);
    // Marks the binding dirty and asks for the first rebind pass.
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    // Reads the flag under the same lock its writers hold, so a value set on another thread is
    // seen.
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    // Runs outside the lock; requestRebind asks for a rebind pass, which ends in executeBindings.
    requestRebind();
  }

  @Override
  protected void executeBindings() {
    // Only resets the flag: no view in this layout has a bound expression, so there is nothing to
    // write.
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }
}
