/*
 * Holds references to a transfer summary screen: a confirm button and the title, amount, fee,
 * send-time and status text views. The constructor takes every view of the layout and keeps those
 * six in public final fields, storing tvSendTime as dateLabel and btnConfirm as confirmButton.
 */
package com.welrania.coinshot.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class SummaryBinding extends ViewDataBinding {
  public final Button confirmButton;

  public final TextView amountLabel;

  public final TextView feeLabel;

  public final TextView dateLabel;

  public final TextView statusLabel;

  public final TextView titleLabel;

  /**
   * Only the button and the five text views are assigned; the other arguments are not kept in
   * fields of this class.
   */
  protected SummaryBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnConfirm, ConstraintLayout contentLayout, ImageView imgLogo, ImageView imgSend,
      ImageView imgStatus, RecyclerView itemRecycler, NestedScrollView scrollView, TextView tvAmount,
      TextView tvFee, TextView tvSendTime, TextView tvStatus, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmButton = btnConfirm;
    this.amountLabel = tvAmount;
    this.feeLabel = tvFee;
    this.dateLabel = tvSendTime;
    this.statusLabel = tvStatus;
    this.titleLabel = tvTitle;
  }
}
