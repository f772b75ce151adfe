/*
 * Abstract binding for one offline-branch list item. It exposes the copy button and seven text
 * views as final fields and holds the bindable BranchOffline whose fields a subclass writes into
 * them. The static inflate methods build the item from R.layout.item_branch_offline. The
 * three-argument form delegates to the four-argument one using the default binding component, and
 * the returned binding starts with no branch set.
 */
package com.welrania.coinshot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.welrania.coinshot.R;
import com.welrania.coinshot.data.BranchOffline;

public abstract class BranchOfflineItemBinding extends ViewDataBinding {

  @NonNull
  public final ConstraintLayout copyButton;

  @NonNull
  public final TextView addressText;

  @NonNull
  public final TextView phoneText;

  @NonNull
  public final TextView numberLabel;

  @NonNull
  public final TextView timeLabel;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView weekdayText;

  @NonNull
  public final TextView weekendText;

  /**
   * Written by setBranchOffline in the subclass and returned unchanged by getBranchOffline.
   */
  @Bindable
  protected BranchOffline branchOffline;

  protected BranchOfflineItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout copyButton, TextView addressText, TextView phoneText, TextView numberLabel,
      TextView timeLabel, TextView titleText, TextView weekdayText, TextView weekendText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.copyButton = copyButton;
    this.addressText = addressText;
    this.phoneText = phoneText;
    this.numberLabel = numberLabel;
    this.timeLabel = timeLabel;
    this.titleText = titleText;
    this.weekdayText = weekdayText;
    this.weekendText = weekendText;
  }

  @Deprecated
  @NonNull
  public static BranchOfflineItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // This deprecated overload lets the caller pass its own binding component. When root is null,
    // the inflater ignores attachToRoot and the item comes back unattached.
    return ViewDataBinding.inflateInternal(inflater, R.layout.item_branch_offline, root, attachToRoot, component);
  }

  @NonNull
  public static BranchOfflineItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the component registered through DataBindingUtil, which may be null if none was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The implementation stores the value, sets the branch bit and requests a rebind, so the views
   * update on a later pass rather than during this call.
   */
  public abstract void setBranchOffline(@Nullable BranchOffline branchOffline);

  @Nullable
  public BranchOffline getBranchOffline() {
    return this.branchOffline;
  }
}
