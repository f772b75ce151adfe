/*
 * Holds typed references to the views of a bank-account form layout: a scroll container, the label
 * over each field and the warning text under it. A subclass maps the inflated view tree and passes
 * every view into the constructor, which stores the scroll view and the text views in public final
 * fields for callers to reach.
 */
package com.welrania.coinshot.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

public abstract class BankAccountFormBinding extends ViewDataBinding {
  public final TextView bankLabel;

  public final TextView bankWarning;

  public final TextView branchLabel;

  public final TextView countryLabel;

  public final TextView countryWarning;

  public final TextView relationLabel;

  public final TextView relationWarning;

  public final NestedScrollView scrollView;

  public final TextView branchSpinnerLabel;

  public final TextView titleLabel;

  public final TextView typeLabel;

  public final TextView typeWarning;

  /**
   * Stored fields are renamed from the layout's view names: each tvX argument lands in an xLabel
   * field and each tvXWarn in xWarning, so tvBankWarn becomes bankWarning and tvSpinnerBranch
   * becomes branchSpinnerLabel.
   */
  protected BankAccountFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Spinner bankSpinner, ConstraintLayout branchSpinner, Button btnAdd, Button btnCancel,
      ImageView btnClose, MaterialBetterSpinner countrySpinner, RecyclerView dataRecycler,
      ImageView imgArrow, ImageView imgBankArrow, ImageView imgRelationArrow,
      ImageView imgTypeArrow, ConstraintLayout mainView, Spinner relationSpinner,
      NestedScrollView scrollView, TextView tvBank, TextView tvBankWarn, TextView tvBranch,
      TextView tvCountry, TextView tvCountryWarn, TextView tvRelation, TextView tvRelationWarn,
      TextView tvSpinnerBranch, TextView tvTitle, TextView tvType, TextView tvTypeWarn,
      Spinner typeSpinner) {
    // The parent constructor must run first; BankAccountFormBindingImpl passes 0 for
    // _localFieldCount.
    super(_bindingComponent, _root, _localFieldCount);
    this.scrollView = scrollView;
    this.bankLabel = tvBank;
    this.bankWarning = tvBankWarn;
    this.branchLabel = tvBranch;
    this.countryLabel = tvCountry;
    this.countryWarning = tvCountryWarn;
    this.relationLabel = tvRelation;
    this.relationWarning = tvRelationWarn;
    this.branchSpinnerLabel = tvSpinnerBranch;
    this.titleLabel = tvTitle;
    this.typeLabel = tvType;
    this.typeWarning = tvTypeWarn;
  }
}
