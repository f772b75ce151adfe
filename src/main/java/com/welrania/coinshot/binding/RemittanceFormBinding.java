/*
 * Declares typed view references for a remittance form with an amount field and two labels, plus a
 * bindable RemittanceFormat value. The constructor also receives an amount image, a
 * MaterialBetterSpinner and its container layout, and does not store them.
 */
package com.welrania.coinshot.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.welrania.coinshot.data.RemittanceFormat;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

public abstract class RemittanceFormBinding extends ViewDataBinding {

  @NonNull
  public final EditText edtAmount;

  @NonNull
  public final TextView label1;

  @NonNull
  public final TextView label2;

  @Bindable
  protected RemittanceFormat mRemittanceFormat;

  protected RemittanceFormBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText edtAmount, ImageView imgAmount, MaterialBetterSpinner spinRemittanceFormat,
      ConstraintLayout spinRemittanceFormatLayout, TextView label1, TextView label2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.edtAmount = edtAmount;
    this.label1 = label1;
    this.label2 = label2;
  }
}
