/*
 * Binds the spinner form. mapBindings fills 18 slots, with the root, title, relationship label and
 * next button (0 to 3) found by their tags and slots 4 to 17 taken from the id table. On a pass
 * with bit 0 set, executeBindings passes fixed string keys to ViewBindings.setTranslatedText for
 * the three tagged text views; nothing else is bound.
 */
package com.welrania.coinshot.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welrania.coinshot.R;
import com.welrania.coinshot.util.ViewBindings;

public class SpinnerFormBindingImpl extends SpinnerFormBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Indices start at 4 because 0 to 3 are the tagged views that receive text.
    sViewsWithIds.put(R.id.btnClose, 4);
    sViewsWithIds.put(R.id.scrollView, 5);
    sViewsWithIds.put(R.id.tvMethod, 6);
    sViewsWithIds.put(R.id.spinnerMethod, 7);
    sViewsWithIds.put(R.id.tvWarn, 8);
    sViewsWithIds.put(R.id.tvBranch, 9);
    sViewsWithIds.put(R.id.branchSpinner, 10);
    sViewsWithIds.put(R.id.tvSpinnerBranch, 11);
    sViewsWithIds.put(R.id.imgBranchArrow, 12);
    sViewsWithIds.put(R.id.imgArrow, 13);
    sViewsWithIds.put(R.id.relationSpinner, 14);
    sViewsWithIds.put(R.id.imgRelationArrow, 15);
    sViewsWithIds.put(R.id.tvRelationWarn, 16);
    sViewsWithIds.put(R.id.dataRecycler, 17);
  }

  /**
   * All bits set marks the binding pending until the constructor's invalidateAll sets exactly bit
   * 0.
   */
  private long mDirtyFlags = -1L;

  public SpinnerFormBindingImpl(DataBindingComponent bindingComponent,
      View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
  }

  private SpinnerFormBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Order follows the superclass parameters, not the slots: bindings[10] comes first as
    // branchSpinner and bindings[3] third as nextButton.
    super(bindingComponent, root, 0
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
        , (android.widget.ImageView) bindings[4]
        , (android.widget.Button) bindings[3]
        , (androidx.recyclerview.widget.RecyclerView) bindings[17]
        , (android.widget.ImageView) bindings[13]
        , (android.widget.ImageView) bindings[12]
        , (android.widget.ImageView) bindings[15]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (android.widget.Spinner) bindings[14]
        , (androidx.core.widget.NestedScrollView) bindings[5]
        , (android.widget.Spinner) bindings[7]
        , (android.widget.TextView) bindings[9]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[16]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[8]
        );
    // Four tags cleared, one for each tagged slot 0 to 3.
    this.nextButton.setTag(null);
    this.rootLayout.setTag(null);
    this.relationLabel.setTag(null);
    this.recipientTitle.setTag(null);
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
      // Sets bit 0, the bit that gates the text writes in executeBindings.
      mDirtyFlags = 1L;
    }
    requestRebind();
  }

  @Override
  protected void executeBindings() {
    // Snapshot and clear under the lock, so flags set during the pass are kept for the next one.
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // With flags 1 after invalidateAll, 1 & 0x1 = 1 and all three texts are set; a pass with flags
    // 0 sets none.
    if ((dirtyFlags & 0x1L) != 0) {
        ViewBindings.setTranslatedText(this.nextButton, "label.next");
        ViewBindings.setTranslatedText(this.relationLabel, "label.relationship");
        ViewBindings.setTranslatedText(this.recipientTitle, "label.recipientInfo");
    }
  }
}
