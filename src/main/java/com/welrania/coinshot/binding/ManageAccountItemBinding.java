/*
 * Declares the typed view references for an account row inflated from item_manage_account_normal,
 * plus the bound account that drives its text and logo. A concrete subclass supplies each view
 * through the constructor and implements setAccount. The static inflate methods create the binding
 * through the data binding library and cast it to this type.
 */
package com.welrania.coinshot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welrania.coinshot.R;
import com.welrania.coinshot.data.TotalAccount;

public abstract class ManageAccountItemBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout btnBlack;

  @NonNull
  public final ConstraintLayout btnGreen;

  @NonNull
  public final FrameLayout btnMenu;

  @NonNull
  public final ConstraintLayout btnRed;

  @NonNull
  public final ImageView imgLogo;

  @NonNull
  public final ImageView imgMenu;

  @NonNull
  public final ConstraintLayout itemLayout;

  @NonNull
  public final TextView tvBankName;

  @NonNull
  public final TextView tvBlack;

  @NonNull
  public final TextView tvNumber;

  @NonNull
  public final TextView tvPasswordChange;

  @NonNull
  public final TextView tvPwdNumber;

  @NonNull
  public final TextView tvUpdate;

  /**
   * Bound account read during executeBindings in the subclass; when it is null, the bank name,
   * number and logo URL are all passed to the views as null.
   */
  @Bindable
  protected TotalAccount mAccount;

  /**
   * Arguments are matched by position to the subclass's casts, not by name; tvNumber comes before
   * tvBlack here, so callers must follow this parameter order rather than the field order.
   */
  protected ManageAccountItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout btnBlack, ConstraintLayout btnGreen, FrameLayout btnMenu,
      ConstraintLayout btnRed, ImageView imgLogo, ImageView imgMenu, ConstraintLayout itemLayout,
      TextView tvBankName, TextView tvNumber, TextView tvBlack, TextView tvPasswordChange,
      TextView tvPwdNumber, TextView tvUpdate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBlack = btnBlack;
    this.btnGreen = btnGreen;
    this.btnMenu = btnMenu;
    this.btnRed = btnRed;
    this.imgLogo = imgLogo;
    this.imgMenu = imgMenu;
    this.itemLayout = itemLayout;
    this.tvBankName = tvBankName;
    this.tvBlack = tvBlack;
    this.tvNumber = tvNumber;
    this.tvPasswordChange = tvPasswordChange;
    this.tvPwdNumber = tvPwdNumber;
    this.tvUpdate = tvUpdate;
  }

  public abstract void setAccount(@Nullable TotalAccount account);

  @NonNull
  public static ManageAccountItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the library's default binding component, which is null when none has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ManageAccountItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding created for it; attachToRoot
    // decides whether the new view is added to root.
    return (ManageAccountItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.item_manage_account_normal, root, attachToRoot, component);
  }
}
