/*
 * Holds final references to 43 views of one layout, set once by the protected constructor from a
 * subclass's call. It has no bindable model and no abstract method of its own.
 */
package com.welrania.coinshot.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

/**
 * Base of PaymentSummaryBinding (layout fragment_international_step3_payment), written from that
 * subclass: the constructor takes its views in the order the subclass passes them.
 */
public abstract class FragmentPaymentBinding extends ViewDataBinding {
  /**
   * Fields follow the constructor order. Unlike the other bindings of this package, the list does
   * not end in TextViews, since walletInnerLayout and walletLayout come last.
   */
  @NonNull
  public final ConstraintLayout autoDebitLayout;

  /**
   * The first four parameters are all ConstraintLayouts, so swapping any two in the subclass call
   * compiles and binds the wrong layouts.
   */
  @NonNull
  public final ConstraintLayout autoIcon;

  @NonNull
  public final ConstraintLayout bankIcon;

  @NonNull
  public final ConstraintLayout bankLayout;

  /**
   * This is the only Button here. useAllButton is a TextView and btnWallet a ConstraintLayout, so
   * code using those fields gets only TextView or ViewGroup methods.
   */
  @NonNull
  public final Button nextButton;

  @NonNull
  public final ConstraintLayout btnWallet;

  /**
   * etWallet and btnWallet share their names and types with AmountBinding's fields but belong to a
   * different layout and binding.
   */
  @NonNull
  public final EditText etWallet;

  @NonNull
  public final ImageView imgAuto;

  @NonNull
  public final ImageView imgBank;

  @NonNull
  public final ImageView imgInfo;

  @NonNull
  public final ImageView imgStep;

  @NonNull
  public final RelativeLayout lineLayout;

  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final ConstraintLayout summaryLayout;

  @NonNull
  public final ConstraintLayout totalLayout;

  /**
   * 25 TextViews follow, through totalLabel. A slot shifted in the subclass call still compiles
   * and binds each later field to the wrong view.
   */
  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView autoDebitInfoText;

  @NonNull
  public final TextView autoDebitLabel;

  @NonNull
  public final TextView bankTransferInfoText;

  @NonNull
  public final TextView bankTransferLabel;

  @NonNull
  public final TextView useAllButton;

  @NonNull
  public final TextView tvEvent;

  @NonNull
  public final TextView tvFee;

  @NonNull
  public final TextView tvFeeTitle;

  @NonNull
  public final TextView tvRate;

  @NonNull
  public final TextView paymentMethodLabel;

  @NonNull
  public final TextView tvSummaryAmountTitle;

  @NonNull
  public final TextView tvSummaryTitle;

  @NonNull
  public final TextView internationalLabel;

  @NonNull
  public final TextView tvTotal;

  @NonNull
  public final TextView tvTotalAmount;

  @NonNull
  public final TextView tvTotalKrw;

  @NonNull
  public final TextView tvTotalTitle;

  @NonNull
  public final TextView tvUsedPoint;

  @NonNull
  public final TextView tvUsedPointTitle;

  @NonNull
  public final TextView tvWalletAmount;

  @NonNull
  public final TextView tvWalletAmountTitle;

  @NonNull
  public final TextView tvWalletBalance;

  @NonNull
  public final TextView walletLabel;

  @NonNull
  public final TextView totalLabel;

  @NonNull
  public final ConstraintLayout walletInnerLayout;

  @NonNull
  public final ConstraintLayout walletLayout;

  /**
   * Protected, so only a subclass can build it. _localFieldCount is passed unchanged to
   * ViewDataBinding.
   */
  protected FragmentPaymentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout autoDebitLayout,
      ConstraintLayout autoIcon,
      ConstraintLayout bankIcon,
      ConstraintLayout bankLayout,
      Button nextButton,
      ConstraintLayout btnWallet,
      EditText etWallet,
      ImageView imgAuto,
      ImageView imgBank,
      ImageView imgInfo,
      ImageView imgStep,
      RelativeLayout lineLayout,
      ConstraintLayout mainLayout,
      NestedScrollView scrollView,
      ConstraintLayout summaryLayout,
      ConstraintLayout totalLayout,
      TextView tvAmount,
      TextView autoDebitInfoText,
      TextView autoDebitLabel,
      TextView bankTransferInfoText,
      TextView bankTransferLabel,
      TextView useAllButton,
      TextView tvEvent,
      TextView tvFee,
      TextView tvFeeTitle,
      TextView tvRate,
      TextView paymentMethodLabel,
      TextView tvSummaryAmountTitle,
      TextView tvSummaryTitle,
      TextView internationalLabel,
      TextView tvTotal,
      TextView tvTotalAmount,
      TextView tvTotalKrw,
      TextView tvTotalTitle,
      TextView tvUsedPoint,
      TextView tvUsedPointTitle,
      TextView tvWalletAmount,
      TextView tvWalletAmountTitle,
      TextView tvWalletBalance,
      TextView walletLabel,
      TextView totalLabel,
      ConstraintLayout walletInnerLayout,
      ConstraintLayout walletLayout) {
    // super runs first. The 43 assignments then set each final field once, in parameter order.
    super(_bindingComponent, _root, _localFieldCount);
    this.autoDebitLayout = autoDebitLayout;
    this.autoIcon = autoIcon;
    this.bankIcon = bankIcon;
    this.bankLayout = bankLayout;
    this.nextButton = nextButton;
    this.btnWallet = btnWallet;
    this.etWallet = etWallet;
    this.imgAuto = imgAuto;
    this.imgBank = imgBank;
    this.imgInfo = imgInfo;
    this.imgStep = imgStep;
    this.lineLayout = lineLayout;
    this.mainLayout = mainLayout;
    this.scrollView = scrollView;
    this.summaryLayout = summaryLayout;
    this.totalLayout = totalLayout;
    this.tvAmount = tvAmount;
    this.autoDebitInfoText = autoDebitInfoText;
    this.autoDebitLabel = autoDebitLabel;
    this.bankTransferInfoText = bankTransferInfoText;
    this.bankTransferLabel = bankTransferLabel;
    this.useAllButton = useAllButton;
    this.tvEvent = tvEvent;
    this.tvFee = tvFee;
    this.tvFeeTitle = tvFeeTitle;
    this.tvRate = tvRate;
    this.paymentMethodLabel = paymentMethodLabel;
    this.tvSummaryAmountTitle = tvSummaryAmountTitle;
    this.tvSummaryTitle = tvSummaryTitle;
    this.internationalLabel = internationalLabel;
    this.tvTotal = tvTotal;
    this.tvTotalAmount = tvTotalAmount;
    this.tvTotalKrw = tvTotalKrw;
    this.tvTotalTitle = tvTotalTitle;
    this.tvUsedPoint = tvUsedPoint;
    this.tvUsedPointTitle = tvUsedPointTitle;
    this.tvWalletAmount = tvWalletAmount;
    this.tvWalletAmountTitle = tvWalletAmountTitle;
    this.tvWalletBalance = tvWalletBalance;
    this.walletLabel = walletLabel;
    this.totalLabel = totalLabel;
    this.walletInnerLayout = walletInnerLayout;
    this.walletLayout = walletLayout;
  }
}
