/*
 * Binds a layout into SummaryBinding's views: a 13-slot array holds the root at 0, the tagged
 * button and four labels at 1 to 5, and the views found by id at 6 to 12. Each pass with bit 0x1
 * set writes translated text into the button and the four labels; no data variable is read.
 */
package com.welrania.coinshot.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.welrania.coinshot.R;
import com.welrania.coinshot.util.ViewBindings;

public class TransferCountryBindingImpl extends SummaryBinding   {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  /**
   * Slots 6 to 12 are views with ids only; their indexes are the ones read back in the
   * constructor, so the two lists must change together.
   */
  static
  {
    sViewsWithIds.put(R.id.scrollView, 6);
        sViewsWithIds.put(R.id.imgStep, 7);
        sViewsWithIds.put(R.id.countrySpinner, 8);
        sViewsWithIds.put(R.id.imgFlag, 9);
        sViewsWithIds.put(R.id.tvCountry, 10);
        sViewsWithIds.put(R.id.imgArrow, 11);
        sViewsWithIds.put(R.id.methodRecycler, 12);
  }

  @NonNull

  private final ConstraintLayout mboundView0;

  private  long mDirtyFlags = -1L;

  public TransferCountryBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }
  private TransferCountryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
        Object[] bindings) {
    // The twelve views are passed in SummaryBinding's constructor order, which begins with the
    // button in slot 5 rather than following slot order.
    super(bindingComponent, root, 0
        , (Button) bindings[5]
        , (ConstraintLayout) bindings[8]
        , (ImageView) bindings[11]
        , (ImageView) bindings[9]
        , (ImageView) bindings[7]
        , (RecyclerView) bindings[12]
        , (NestedScrollView) bindings[6]
        , (TextView) bindings[10]
        , (TextView) bindings[3]
        , (TextView) bindings[4]
        , (TextView) bindings[2]
        , (TextView) bindings[1]
        );
    // Tags are cleared only on the six views found by binding tag: the button, the root and the
    // four labels.
    this.confirmButton.setTag(null);
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.amountLabel.setTag(null);
    this.feeLabel.setTag(null);
    this.dateLabel.setTag(null);
    this.statusLabel.setTag(null);
    setRootTag(root);
    markDirty();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // markDirty sets 0x1, so 0x1 & 0x1 is nonzero and all five translations run; when the flags
    // are 0 the block is skipped.
    if ((dirtyFlags & 0x1L) != 0) {
      ViewBindings.setTranslatedText(this.confirmButton, "label.next");
        ViewBindings.setTranslatedText(this.amountLabel, "international.transfer.select.country");
        ViewBindings.setTranslatedText(this.feeLabel, "international.transfer.select.method");
        ViewBindings.setTranslatedText(this.dateLabel, "international.transfer.nav.step1");
        ViewBindings.setTranslatedText(this.statusLabel, "myhistory.international");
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
