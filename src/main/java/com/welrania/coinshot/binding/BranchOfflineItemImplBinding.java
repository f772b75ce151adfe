/*
 * Fills an offline-branch list item from a BranchOffline using a two-bit dirty mask.
 * setBranchOffline sets bit 0 and markDirty sets bit 1. executeBindings copies and clears the mask
 * under the lock, reads the branch's fields once and writes them to the views. Fixed translated
 * labels are set only on a full rebind, while the branch text is rewritten whenever either bit is
 * set. The constructor maps ten views, clears their tags and calls markDirty, so the first pass
 * covers everything.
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
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.welrania.coinshot.R;
import com.welrania.coinshot.data.BranchOffline;
import com.welrania.coinshot.util.ViewBindings;

public class BranchOfflineItemImplBinding extends BranchOfflineItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Only the copy button is mapped by id, into slot 9. Slots 1 to 8 are the text views that
    // executeBindings writes to.
    sViewsWithIds.put(R.id.btnCopy, 9);
  }

  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  private final TextView copyLabel;

  /**
   * -1 sets every bit, so both the branch bit and the full-rebind bit count as pending until the
   * first executeBindings.
   */
  private long mDirtyFlags = -1L;

  public BranchOfflineItemImplBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }
  private BranchOfflineItemImplBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the superclass parameter order, not slot order. For example, addressText is
    // slot 2 and phoneText is slot 8, so any reordering here pairs fields with the wrong views.
    super(bindingComponent, root, 0, (ConstraintLayout) bindings[9], (TextView) bindings[2], (TextView) bindings[8], (TextView) bindings[7], (TextView) bindings[4], (TextView) bindings[1], (TextView) bindings[5], (TextView) bindings[6]);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.copyLabel = (TextView) bindings[3];
    this.copyLabel.setTag(null);
    this.addressText.setTag(null);
    this.phoneText.setTag(null);
    this.numberLabel.setTag(null);
    this.timeLabel.setTag(null);
    this.titleText.setTag(null);
    this.weekdayText.setTag(null);
    this.weekendText.setTag(null);
    setRootTag(root);
    markDirty();
  }

  @Override
  public void setBranchOffline(@Nullable BranchOffline branchOffline) {
    this.branchOffline = branchOffline;
    synchronized (this) {
      // OR keeps a pending full rebind (bit 1) when only the branch changes.
      mDirtyFlags |= 0x1L;
    }
    // Listeners watching branchOffline are notified with property id 1 before the rebind is
    // scheduled.
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  public void markDirty() {
    synchronized (this) {
      // Assigning 2 instead of OR-ing drops the branch bit. Branch text is still rebound because
      // executeBindings tests the mask 0x3, and 2 & 3 is nonzero.
      mDirtyFlags = 2L;
    }
    requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      // Copying and then zeroing under the lock means a setter that runs during this pass sets a
      // fresh bit and causes another pass, so its change is not lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String branchOfflineTitle = null;
    java.lang.String branchOfflinePhone = null;
    java.lang.String branchOfflineWeekday = null;
    java.lang.String branchOfflineWeekend = null;
    com.welrania.coinshot.data.BranchOffline branchOffline = this.branchOffline;
    java.lang.String branchOfflineAddress = null;

    // bit 0: branch changed, bit 1: full rebind
    long dirtyFlags_2_3 = dirtyFlags & 0x3L;
    if (dirtyFlags_2_3 != 0) {
      // A null branch leaves all five strings null, so the views are still written, with null
      // values, rather than skipped.
      if (branchOffline != null) {
        // read branchOffline.title
        branchOfflineTitle = branchOffline.getTitle();
        // read branchOffline.phone
        branchOfflinePhone = branchOffline.getPhone();
        // read branchOffline.weekday
        branchOfflineWeekday = branchOffline.getWeekday();
        // read branchOffline.weekend
        branchOfflineWeekend = branchOffline.getWeekend();
        // read branchOffline.address
        branchOfflineAddress = branchOffline.getAddress();
      }
    }
    if ((dirtyFlags & 0x2L) != 0) {
      // These labels use only fixed keys, so they are set once per full rebind. For example, a
      // mask of 0x1 from a branch change skips them.
      ViewBindings.setTranslatedText(copyLabel, "label.copy");
      ViewBindings.setTranslatedText(numberLabel, "label.branch.number");
      ViewBindings.setTranslatedText(timeLabel, "label.branch.time");
    }
    if (dirtyFlags_2_3 != 0) {
      TextViewBindingAdapter.setText(this.addressText, branchOfflineAddress);
      TextViewBindingAdapter.setText(this.phoneText, branchOfflinePhone);
      TextViewBindingAdapter.setText(this.titleText, branchOfflineTitle);
      // Weekday and weekend text combine a translated label with the branch value, so they are
      // redone on every branch change.
      ViewBindings.setTranslatedTextWithPostfix(weekdayText, "label.branch.weekday", branchOfflineWeekday);
      ViewBindings.setTranslatedTextWithPostfix(weekendText, "label.branch.weekend", branchOfflineWeekend);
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
