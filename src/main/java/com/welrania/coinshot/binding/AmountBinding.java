/*
 * Holds final references to 54 views of one layout and a bindable Transaction model, all set once
 * by the protected constructor. Nothing here reads or changes a view. ViewDataBinding's abstract
 * methods are left to the subclass.
 */
package com.welrania.coinshot.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import com.welrania.coinshot.data.Transaction;

/**
 * Base of TransferAmountBindingImpl (layout fragment_international_step2_amount), written from
 * that subclass: the constructor takes its views in the order the subclass passes them, and
 * setTransaction is the subclass's model setter.
 */
public abstract class AmountBinding extends ViewDataBinding {
  /**
   * Fields are declared in the same order as the constructor parameters. When a view is added or
   * removed, keep both in step with the subclass's positional call.
   */
  @NonNull
  public final ConstraintLayout amountLayout;

  @NonNull
  public final FrameLayout btnArrowSummary;

  /**
   * This is the only Button here. useAllWalletButton is a TextView and btnWallet a
   * ConstraintLayout, so code reaching them through these fields gets only those types' methods.
   */
  @NonNull
  public final Button payButton;

  @NonNull
  public final ConstraintLayout btnWallet;

  @NonNull
  public final EditText etAmountForeign;

  @NonNull
  public final EditText etAmountKrw;

  @NonNull
  public final EditText etWallet;

  /**
   * Six ImageViews run in a row. Swapping two of them in the subclass call still compiles but
   * binds the wrong images.
   */
  @NonNull
  public final ImageView receivingCountryImage;

  @NonNull
  public final ImageView imgReceivingMoney;

  @NonNull
  public final ImageView sendingCountryImage;

  @NonNull
  public final ImageView imgSendingMoney;

  @NonNull
  public final ImageView imgStep;

  @NonNull
  public final ImageView imgSummaryArrow;

  @NonNull
  public final RelativeLayout lineLayout;

  @NonNull
  public final ConstraintLayout paybackLayout;

  @NonNull
  public final ConstraintLayout payoutTimeLayout;

  @NonNull
  public final ConstraintLayout purposeLayout;

  @NonNull
  public final Spinner purposeSpinner;

  /**
   * A NestedScrollView, as in the other two bindings of this package, and each binding keeps its
   * own field.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final ConstraintLayout summaryDetailLayout;

  @NonNull
  public final ConstraintLayout summaryLayout;

  /**
   * From here to youWillGetLabel all 33 parameters are TextViews. A slot shifted in the subclass
   * call still compiles and silently binds each later field to the wrong view.
   */
  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvBankName;

  @NonNull
  public final TextView tvBottomReward;

  @NonNull
  public final TextView pointInstructionText;

  @NonNull
  public final TextView paybackTitleText;

  @NonNull
  public final TextView useAllWalletButton;

  @NonNull
  public final TextView tvEvent;

  @NonNull
  public final TextView tvEventAmount;

  @NonNull
  public final TextView tvFee;

  @NonNull
  public final TextView inclusiveFeeLabel;

  @NonNull
  public final TextView receivingCurrencyText;

  @NonNull
  public final TextView sendingCurrencyText;

  @NonNull
  public final TextView inputAmountLabel;

  @NonNull
  public final TextView othersPayoutTimeLabel;

  @NonNull
  public final TextView payoutTimeLabel;

  @NonNull
  public final TextView purposeLabel;

  @NonNull
  public final TextView tvRate;

  @NonNull
  public final TextView receivingLabel;

  @NonNull
  public final TextView sendingLabel;

  @NonNull
  public final TextView stepTwoLabel;

  @NonNull
  public final TextView sendingAmountLabel;

  @NonNull
  public final TextView summaryLabel;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView historyTitleLabel;

  @NonNull
  public final TextView tvTotalAmount;

  @NonNull
  public final TextView tvTotalKrw;

  @NonNull
  public final TextView totalLabel;

  @NonNull
  public final TextView tvUsedWalletAmount;

  @NonNull
  public final TextView tvUsedWalletBalance;

  @NonNull
  public final TextView walletTitleLabel;

  @NonNull
  public final TextView tvWarn;

  @NonNull
  public final TextView tvWarnForeign;

  @NonNull
  public final TextView youWillGetLabel;

  @Bindable
  protected Transaction transaction;

  /**
   * Called only by a subclass. _localFieldCount is the number of observable fields the subclass
   * watches and goes straight to ViewDataBinding.
   */
  protected AmountBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout amountLayout,
      FrameLayout btnArrowSummary,
      Button payButton,
      ConstraintLayout btnWallet,
      EditText etAmountForeign,
      EditText etAmountKrw,
      EditText etWallet,
      ImageView receivingCountryImage,
      ImageView imgReceivingMoney,
      ImageView sendingCountryImage,
      ImageView imgSendingMoney,
      ImageView imgStep,
      ImageView imgSummaryArrow,
      RelativeLayout lineLayout,
      ConstraintLayout paybackLayout,
      ConstraintLayout payoutTimeLayout,
      ConstraintLayout purposeLayout,
      Spinner purposeSpinner,
      NestedScrollView scrollView,
      ConstraintLayout summaryDetailLayout,
      ConstraintLayout summaryLayout,
      TextView tvAmount,
      TextView tvBankName,
      TextView tvBottomReward,
      TextView pointInstructionText,
      TextView paybackTitleText,
      TextView useAllWalletButton,
      TextView tvEvent,
      TextView tvEventAmount,
      TextView tvFee,
      TextView inclusiveFeeLabel,
      TextView receivingCurrencyText,
      TextView sendingCurrencyText,
      TextView inputAmountLabel,
      TextView othersPayoutTimeLabel,
      TextView payoutTimeLabel,
      TextView purposeLabel,
      TextView tvRate,
      TextView receivingLabel,
      TextView sendingLabel,
      TextView stepTwoLabel,
      TextView sendingAmountLabel,
      TextView summaryLabel,
      TextView tvTime,
      TextView historyTitleLabel,
      TextView tvTotalAmount,
      TextView tvTotalKrw,
      TextView totalLabel,
      TextView tvUsedWalletAmount,
      TextView tvUsedWalletBalance,
      TextView walletTitleLabel,
      TextView tvWarn,
      TextView tvWarnForeign,
      TextView youWillGetLabel) {
    // ViewDataBinding is built first. Each final field is then assigned exactly once, as Java
    // requires before the constructor returns.
    super(_bindingComponent, _root, _localFieldCount);
    this.amountLayout = amountLayout;
    this.btnArrowSummary = btnArrowSummary;
    this.payButton = payButton;
    this.btnWallet = btnWallet;
    this.etAmountForeign = etAmountForeign;
    this.etAmountKrw = etAmountKrw;
    this.etWallet = etWallet;
    this.receivingCountryImage = receivingCountryImage;
    this.imgReceivingMoney = imgReceivingMoney;
    this.sendingCountryImage = sendingCountryImage;
    this.imgSendingMoney = imgSendingMoney;
    this.imgStep = imgStep;
    this.imgSummaryArrow = imgSummaryArrow;
    this.lineLayout = lineLayout;
    this.paybackLayout = paybackLayout;
    this.payoutTimeLayout = payoutTimeLayout;
    this.purposeLayout = purposeLayout;
    this.purposeSpinner = purposeSpinner;
    this.scrollView = scrollView;
    this.summaryDetailLayout = summaryDetailLayout;
    this.summaryLayout = summaryLayout;
    this.tvAmount = tvAmount;
    this.tvBankName = tvBankName;
    this.tvBottomReward = tvBottomReward;
    this.pointInstructionText = pointInstructionText;
    this.paybackTitleText = paybackTitleText;
    this.useAllWalletButton = useAllWalletButton;
    this.tvEvent = tvEvent;
    this.tvEventAmount = tvEventAmount;
    this.tvFee = tvFee;
    this.inclusiveFeeLabel = inclusiveFeeLabel;
    this.receivingCurrencyText = receivingCurrencyText;
    this.sendingCurrencyText = sendingCurrencyText;
    this.inputAmountLabel = inputAmountLabel;
    this.othersPayoutTimeLabel = othersPayoutTimeLabel;
    this.payoutTimeLabel = payoutTimeLabel;
    this.purposeLabel = purposeLabel;
    this.tvRate = tvRate;
    this.receivingLabel = receivingLabel;
    this.sendingLabel = sendingLabel;
    this.stepTwoLabel = stepTwoLabel;
    this.sendingAmountLabel = sendingAmountLabel;
    this.summaryLabel = summaryLabel;
    this.tvTime = tvTime;
    this.historyTitleLabel = historyTitleLabel;
    this.tvTotalAmount = tvTotalAmount;
    this.tvTotalKrw = tvTotalKrw;
    this.totalLabel = totalLabel;
    this.tvUsedWalletAmount = tvUsedWalletAmount;
    this.tvUsedWalletBalance = tvUsedWalletBalance;
    this.walletTitleLabel = walletTitleLabel;
    this.tvWarn = tvWarn;
    this.tvWarnForeign = tvWarnForeign;
    this.youWillGetLabel = youWillGetLabel;
  }

  public abstract void setTransaction(@Nullable Transaction transaction);
}
