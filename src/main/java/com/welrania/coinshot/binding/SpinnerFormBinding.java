/*
 * Holds references to a recipient form built around spinners: a next button, labels and warnings
 * for the method, branch and relationship fields, a title and the root layout. The constructor
 * receives every view of the form and stores those in public final fields.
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

public abstract class SpinnerFormBinding extends ViewDataBinding {
  public final Button nextButton;

  public final TextView branchLabel;

  public final TextView branchSpinnerLabel;

  public final TextView methodLabel;

  public final TextView methodWarning;

  public final TextView relationLabel;

  public final TextView relationWarning;

  public final TextView recipientTitle;

  public final ConstraintLayout rootLayout;

  /**
   * tvWarn is stored as methodWarning and tvTitle as recipientTitle; the nextButton and rootLayout
   * arguments share their field names, hence this.
   */
  protected SpinnerFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout branchSpinner, ImageView btnClose, Button nextButton,
      RecyclerView dataRecycler, ImageView imgArrow, ImageView imgBranchArrow,
      ImageView imgRelationArrow, ConstraintLayout rootLayout, Spinner relationSpinner,
      NestedScrollView scrollView, Spinner spinnerMethod, TextView tvBranch, TextView tvMethod,
      TextView tvRelation, TextView tvRelationWarn, TextView tvSpinnerBranch, TextView tvTitle,
      TextView tvWarn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.nextButton = nextButton;
    this.branchLabel = tvBranch;
    this.methodLabel = tvMethod;
    this.relationLabel = tvRelation;
    this.relationWarning = tvRelationWarn;
    this.branchSpinnerLabel = tvSpinnerBranch;
    this.recipientTitle = tvTitle;
    this.methodWarning = tvWarn;
    this.rootLayout = rootLayout;
  }
}
