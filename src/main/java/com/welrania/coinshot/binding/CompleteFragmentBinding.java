/*
 * Holds final references to 49 views of one layout, set once by the protected constructor. It has
 * no bindable model and no abstract method of its own, so a subclass supplies only
 * ViewDataBinding's abstract methods.
 */
package com.welrania.coinshot.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

/**
 * Base of DepositDetailBinding (layout fragment_international_third_complete), written from that
 * subclass: the constructor takes its views in the order the subclass passes them.
 */
public abstract class CompleteFragmentBinding extends ViewDataBinding {
  /**
   * Fields follow the constructor's parameter order: four Buttons, then layouts and images, then
   * 35 TextViews. Keep the field list, the parameters and the subclass call in the same order.
   */
  @NonNull
  public final Button copyButton;

  @NonNull
  public final Button historyButton;

  @NonNull
  public final Button homeButton;

  @NonNull
  public final Button shareButton;

  @NonNull
  public final ConstraintLayout depositTimeLayout;

  @NonNull
  public final ConstraintLayout failLayout;

  /**
   * Five ImageViews run in a row, from imgError to line. Swapping two in the subclass call still
   * compiles but binds the wrong images.
   */
  @NonNull
  public final ImageView imgError;

  @NonNull
  public final ImageView imgStep;

  @NonNull
  public final ImageView imgSupport;

  @NonNull
  public final ImageView imgWarn;

  @NonNull
  public final ImageView line;

  @NonNull
  public final ConstraintLayout recipientLayout;

  /**
   * A NestedScrollView, as in the other bindings of this package, and each binding holds its own
   * field.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final FrameLayout supportLayout;

  /**
   * From here on all 35 parameters are TextViews. A shifted slot in the subclass call still
   * compiles and binds each later field to the wrong view.
   */
  @NonNull
  public final TextView tvAccountHolder;

  @NonNull
  public final TextView accountHolderText;

  @NonNull
  public final TextView tvAccountNum;

  @NonNull
  public final TextView accountNumberText;

  @NonNull
  public final TextView tvBank;

  @NonNull
  public final TextView bankNameText;

  @NonNull
  public final TextView tvCity;

  @NonNull
  public final TextView recipientCityText;

  @NonNull
  public final TextView tvCountry;

  @NonNull
  public final TextView recipientCountryText;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDepositAmount;

  @NonNull
  public final TextView depositAmountText;

  @NonNull
  public final TextView depositUntilText;

  @NonNull
  public final TextView paymentDetailsText;

  @NonNull
  public final TextView tvFailContent;

  @NonNull
  public final TextView failedToWithdrawText;

  @NonNull
  public final TextView vAccountMessageText;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView recipientNameText;

  @NonNull
  public final TextView tvReceiveAmount;

  @NonNull
  public final TextView receivingAmountText;

  @NonNull
  public final TextView tvRecipientBank;

  @NonNull
  public final TextView bankText;

  @NonNull
  public final TextView tvRecipientNumber;

  @NonNull
  public final TextView accountNumberValueText;

  @NonNull
  public final TextView recipientInfoText;

  @NonNull
  public final TextView tvState;

  @NonNull
  public final TextView recipientStateText;

  @NonNull
  public final TextView categoryText;

  @NonNull
  public final TextView supportTitleText;

  @NonNull
  public final TextView internationalText;

  /**
   * vAccount2Text to vAccount4Text end the list. A view appended after them must be added in the
   * same place among the fields, the parameters and the subclass call.
   */
  @NonNull
  public final TextView vAccount2Text;

  @NonNull
  public final TextView vAccount3Text;

  @NonNull
  public final TextView vAccount4Text;

  /**
   * Protected, so only a subclass builds it. _localFieldCount is handed straight to
   * ViewDataBinding.
   */
  protected CompleteFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button copyButton,
      Button historyButton,
      Button homeButton,
      Button shareButton,
      ConstraintLayout depositTimeLayout,
      ConstraintLayout failLayout,
      ImageView imgError,
      ImageView imgStep,
      ImageView imgSupport,
      ImageView imgWarn,
      ImageView line,
      ConstraintLayout recipientLayout,
      NestedScrollView scrollView,
      FrameLayout supportLayout,
      TextView tvAccountHolder,
      TextView accountHolderText,
      TextView tvAccountNum,
      TextView accountNumberText,
      TextView tvBank,
      TextView bankNameText,
      TextView tvCity,
      TextView recipientCityText,
      TextView tvCountry,
      TextView recipientCountryText,
      TextView tvDate,
      TextView tvDepositAmount,
      TextView depositAmountText,
      TextView depositUntilText,
      TextView paymentDetailsText,
      TextView tvFailContent,
      TextView failedToWithdrawText,
      TextView vAccountMessageText,
      TextView tvName,
      TextView recipientNameText,
      TextView tvReceiveAmount,
      TextView receivingAmountText,
      TextView tvRecipientBank,
      TextView bankText,
      TextView tvRecipientNumber,
      TextView accountNumberValueText,
      TextView recipientInfoText,
      TextView tvState,
      TextView recipientStateText,
      TextView categoryText,
      TextView supportTitleText,
      TextView internationalText,
      TextView vAccount2Text,
      TextView vAccount3Text,
      TextView vAccount4Text) {
    // super must run first. Each final field is then assigned exactly once, as Java requires
    // before the constructor returns.
    super(_bindingComponent, _root, _localFieldCount);
    this.copyButton = copyButton;
    this.historyButton = historyButton;
    this.homeButton = homeButton;
    this.shareButton = shareButton;
    this.depositTimeLayout = depositTimeLayout;
    this.failLayout = failLayout;
    this.imgError = imgError;
    this.imgStep = imgStep;
    this.imgSupport = imgSupport;
    this.imgWarn = imgWarn;
    this.line = line;
    this.recipientLayout = recipientLayout;
    this.scrollView = scrollView;
    this.supportLayout = supportLayout;
    this.tvAccountHolder = tvAccountHolder;
    this.accountHolderText = accountHolderText;
    this.tvAccountNum = tvAccountNum;
    this.accountNumberText = accountNumberText;
    this.tvBank = tvBank;
    this.bankNameText = bankNameText;
    this.tvCity = tvCity;
    this.recipientCityText = recipientCityText;
    this.tvCountry = tvCountry;
    this.recipientCountryText = recipientCountryText;
    this.tvDate = tvDate;
    this.tvDepositAmount = tvDepositAmount;
    this.depositAmountText = depositAmountText;
    this.depositUntilText = depositUntilText;
    this.paymentDetailsText = paymentDetailsText;
    this.tvFailContent = tvFailContent;
    this.failedToWithdrawText = failedToWithdrawText;
    this.vAccountMessageText = vAccountMessageText;
    this.tvName = tvName;
    this.recipientNameText = recipientNameText;
    this.tvReceiveAmount = tvReceiveAmount;
    this.receivingAmountText = receivingAmountText;
    this.tvRecipientBank = tvRecipientBank;
    this.bankText = bankText;
    this.tvRecipientNumber = tvRecipientNumber;
    this.accountNumberValueText = accountNumberValueText;
    this.recipientInfoText = recipientInfoText;
    this.tvState = tvState;
    this.recipientStateText = recipientStateText;
    this.categoryText = categoryText;
    this.supportTitleText = supportTitleText;
    this.internationalText = internationalText;
    this.vAccount2Text = vAccount2Text;
    this.vAccount3Text = vAccount3Text;
    this.vAccount4Text = vAccount4Text;
  }
}
