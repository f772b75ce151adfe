/*
 * Fills a recipient row from mRecipient: each pass reads the name, bank name and account number
 * and writes them into the matching text views. Slots 1 to 3 hold the tagged text views, and slots
 * 4 and 5 hold the delete frame and its icon, found by id.
 */
package com.welrania.coinshot.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.welrania.coinshot.R;
import com.welrania.coinshot.data.Recipient;

public class RecipientItemBindingImpl extends RecipientItemBinding   {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static
  {
    sViewsWithIds.put(R.id.btnDelete, 4);
        sViewsWithIds.put(R.id.imgDelete, 5);
  }

  private  long mDirtyFlags = -1L;

  public RecipientItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private RecipientItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
        Object[] bindings) {
    // Slot 2 feeds the tvBank parameter and slot 1 feeds tvName, so the argument order differs
    // from the slot order; swapping them would put the name in the bank view.
    super(bindingComponent, root, 0
        , (FrameLayout) bindings[4]
        , (ImageView) bindings[5]
        , (ConstraintLayout) bindings[0]
        , (TextView) bindings[2]
        , (TextView) bindings[1]
        , (TextView) bindings[3]
        );
    this.constraintLayout.setTag(null);
    this.tvBank.setTag(null);
    this.tvName.setTag(null);
    this.tvNumber.setTag(null);
    setRootTag(root);
    // Replaces the initial -1 with 0x4 and schedules the first pass.
    markDirty();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    Recipient recipient = mRecipient;
    java.lang.String recipientAccountNumber = null;
    java.lang.String recipientName = null;
    java.lang.String recipientBankName = null;

    // Only bits 0x2 and 0x4 are tested; markDirty sets 0x4, so 0x4 & 0x6 is nonzero and the first
    // pass writes all three texts.
    if ((dirtyFlags & 0x6L) != 0) {



        // A null recipient leaves the three strings null, and they are still pushed to the views.
        if (recipient != null) {
          // read recipient.account_number
          recipientAccountNumber = recipient.getAccount_number();
          // read recipient.name
          recipientName = recipient.getName();
          // read recipient.bank_name
          recipientBankName = recipient.getBank_name();
        }
    }
    if ((dirtyFlags & 0x6L) != 0) {

      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvBank, recipientBankName);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, recipientName);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvNumber, recipientAccountNumber);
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
    // 0x4 requests a full rebind
    synchronized(this) {
        mDirtyFlags = 0x4L;
    }requestRebind();
  }
}
