/*
 * Holds references to a transfer details form with labelled inputs for purpose, job, fund, home
 * and office, each paired with a warning text, plus a file-attachment area, a title and a scroll
 * container. The constructor takes all views of the form and keeps the scroll view and the text
 * views in public final fields, renaming each one from its layout view name.
 */
package com.welrania.coinshot.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.rengwuxian.materialedittext.MaterialEditText;

public abstract class TransferInfoFormBinding extends ViewDataBinding {
  public final TextView fileLabel;

  public final TextView fileNameLabel;

  public final TextView fileTitleLabel;

  public final TextView fundLabel;

  public final TextView fundWarning;

  public final ScrollView scrollView;

  public final TextView homeLabel;

  public final TextView homeWarning;

  public final TextView jobLabel;

  public final TextView jobWarning;

  public final TextView officeLabel;

  public final TextView officeWarning;

  public final TextView purposeLabel;

  public final TextView purposeWarning;

  public final TextView titleLabel;

  /**
   * Each tvX argument goes to an xLabel field and each tvXWarn to xWarning, so tvFundWarn becomes
   * fundWarning; tvFileTitle becomes fileTitleLabel and tvFileName fileNameLabel.
   */
  protected TransferInfoFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnCancel, ImageView btnClose, Button btnConfirm, ConstraintLayout btnFile,
      MaterialEditText etFund, MaterialEditText etHome, MaterialEditText etJob,
      MaterialEditText etMemo, MaterialEditText etOffice, MaterialEditText etPurpose,
      ImageView imgCamera, ConstraintLayout mainView, ScrollView scrollView, TextView tvFile,
      TextView tvFileName, TextView tvFileTitle, TextView tvFund, TextView tvFundWarn,
      TextView tvHome, TextView tvHomeWarn, TextView tvJob, TextView tvJobWarn, TextView tvOffice,
      TextView tvOfficeWarn, TextView tvPurpose, TextView tvPurposeWarn, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fileLabel = tvFile;
    this.fileNameLabel = tvFileName;
    this.fileTitleLabel = tvFileTitle;
    this.fundLabel = tvFund;
    this.fundWarning = tvFundWarn;
    this.scrollView = scrollView;
    this.homeLabel = tvHome;
    this.homeWarning = tvHomeWarn;
    this.jobLabel = tvJob;
    this.jobWarning = tvJobWarn;
    this.officeLabel = tvOffice;
    this.officeWarning = tvOfficeWarn;
    this.purposeLabel = tvPurpose;
    this.purposeWarning = tvPurposeWarn;
    this.titleLabel = tvTitle;
  }
}
