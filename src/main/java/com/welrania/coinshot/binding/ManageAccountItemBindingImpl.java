/*
 * Turns a TotalAccount into an account row. setAccount stores the account and sets a dirty bit,
 * requestRebind schedules executeBindings, and that pass copies the bank name, account number and
 * logo URL into the views. The dirty bits decide how much each pass does: translated button labels
 * are written only on a full rebind, while an account change refreshes just the account-driven
 * views. Flags are read and cleared under the instance lock, so a change made during a pass stays
 * set for the next one.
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
import com.welrania.coinshot.data.TotalAccount;
import com.welrania.coinshot.util.ViewBindings;

public class ManageAccountItemBindingImpl extends ManageAccountItemBinding   {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  /**
   * Views that have ids but no binding expression take slots 7 to 12; slots 0 to 6 hold the root
   * and the tagged views cleared in the constructor.
   */
  static
  {
    sViewsWithIds.put(R.id.btnMenu, 7);
        sViewsWithIds.put(R.id.imgMenu, 8);
        sViewsWithIds.put(R.id.btnGreen, 9);
        sViewsWithIds.put(R.id.btnBlack, 10);
        sViewsWithIds.put(R.id.tvBlack, 11);
        sViewsWithIds.put(R.id.btnRed, 12);
  }

  private  long mDirtyFlags = -1L;

  public ManageAccountItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
  }
  private ManageAccountItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root,
        Object[] bindings) {
    super(bindingComponent, root, 0
        , (ConstraintLayout) bindings[10]
        , (ConstraintLayout) bindings[9]
        , (FrameLayout) bindings[7]
        , (ConstraintLayout) bindings[12]
        , (ImageView) bindings[1]
        , (ImageView) bindings[8]
        , (ConstraintLayout) bindings[0]
        , (TextView) bindings[2]
        , (TextView) bindings[3]
        , (TextView) bindings[11]
        , (TextView) bindings[4]
        , (TextView) bindings[5]
        , (TextView) bindings[6]
        );
    // Clears the layout tags that were used to find these views, now that the views are held in
    // fields.
    this.imgLogo.setTag(null);
    this.itemLayout.setTag(null);
    this.tvBankName.setTag(null);
    this.tvNumber.setTag(null);
    this.tvPasswordChange.setTag(null);
    this.tvPwdNumber.setTag(null);
    this.tvUpdate.setTag(null);
    setRootTag(root);
    // Sets the flags to 2 for a full first pass, overwriting the initial -1.
    invalidateAll();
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
  public void invalidateAll() {
    // 0x2 requests a full rebind, 0x1 marks a changed account
    synchronized(this) {
        mDirtyFlags = 2L;
    }requestRebind();
  }
  @Override
  public void setAccount(@Nullable TotalAccount Account) {
    this.mAccount = Account;
    synchronized(this) {
        mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }
  @Override
  protected void executeBindings() {
    // Example: after only setAccount, dirtyFlags is 0x1, so 0x1 & 0x3 is nonzero and the account
    // views update, while 0x1 & 0x2 is zero and the translated labels are left alone; after
    // invalidateAll it is 0x2 and both blocks run.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    TotalAccount account = mAccount;
    java.lang.String accountBankName = null;
    java.lang.String accountNumber = null;
    java.lang.String accountImage_url = null;

    if ((dirtyFlags & 0x3L) != 0) {



        // With a null account the three strings stay null and are still pushed to the views, so
        // the text views are cleared and the image loader receives a null URL.
        if (account != null) {
          // read account.bank_name
          accountBankName = account.getBank_name();
          // read account.account_number
          accountNumber = account.getAccount_number();
          // read account.image_url
          accountImage_url = account.getImage_url();
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {

      ViewBindings.loadImageUrl(this.imgLogo, accountImage_url);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvBankName, accountBankName);
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvNumber, accountNumber);
    }
    if ((dirtyFlags & 0x2L) != 0) {

      ViewBindings.setTranslatedText(this.tvPasswordChange, "btn.change.autodebit");
        ViewBindings.setTranslatedText(this.tvPwdNumber, "btn.change.autodebit");
        ViewBindings.setTranslatedText(this.tvUpdate, "label.do.refresh");
    }
  }
}
