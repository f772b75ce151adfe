/*
 * Declares the typed view references for a six-position password dialog: six pwd text views, text
 * views named for the digits zero to nine, a title and four edge views. The constructor takes all
 * 32 views the subclass resolves but keeps only 21 as fields; the close, cancel and delete images,
 * the two container layouts and the six underline layouts are accepted and dropped. No bindable
 * variable is declared, so the binding carries views only.
 */
package com.welrania.coinshot.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class PasswordDialogBinding extends ViewDataBinding {

  @NonNull
  public final View bottomView;

  @NonNull
  public final TextView eightText;

  @NonNull
  public final View endView;

  @NonNull
  public final TextView fiveText;

  @NonNull
  public final TextView fourText;

  @NonNull
  public final TextView nineText;

  @NonNull
  public final TextView oneText;

  /**
   * pwd1 to pwd6 are assigned from the subclass's slots 4, 6, 8, 10, 12 and 14, with an underline
   * layout in each odd slot between them.
   */
  @NonNull
  public final TextView pwd1;

  @NonNull
  public final TextView pwd2;

  @NonNull
  public final TextView pwd3;

  @NonNull
  public final TextView pwd4;

  @NonNull
  public final TextView pwd5;

  @NonNull
  public final TextView pwd6;

  @NonNull
  public final TextView sevenText;

  @NonNull
  public final TextView sixText;

  @NonNull
  public final View startView;

  @NonNull
  public final TextView threeText;

  @NonNull
  public final View topView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView twoText;

  @NonNull
  public final TextView zeroText;

  /**
   * Each argument is matched by position to the cast order in the subclass constructor, so adding
   * or reordering a parameter means changing both lists together.
   */
  protected PasswordDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View bottomView, ImageView btnClose, ImageView cancelBtn, ImageView deleteBtn,
      TextView eightText, View endView, TextView fiveText, TextView fourText, TextView nineText,
      ConstraintLayout numberLayout, TextView oneText, ConstraintLayout passwordLayout,
      TextView pwd1, TextView pwd2, TextView pwd3, TextView pwd4, TextView pwd5, TextView pwd6,
      RelativeLayout pwdUnder1, RelativeLayout pwdUnder2, RelativeLayout pwdUnder3,
      RelativeLayout pwdUnder4, RelativeLayout pwdUnder5, RelativeLayout pwdUnder6,
      TextView sevenText, TextView sixText, View startView, TextView threeText, View topView,
      TextView tvTitle, TextView twoText, TextView zeroText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomView = bottomView;
    this.eightText = eightText;
    this.endView = endView;
    this.fiveText = fiveText;
    this.fourText = fourText;
    this.nineText = nineText;
    this.oneText = oneText;
    this.pwd1 = pwd1;
    this.pwd2 = pwd2;
    this.pwd3 = pwd3;
    this.pwd4 = pwd4;
    this.pwd5 = pwd5;
    this.pwd6 = pwd6;
    this.sevenText = sevenText;
    this.sixText = sixText;
    this.startView = startView;
    this.threeText = threeText;
    this.topView = topView;
    this.tvTitle = tvTitle;
    this.twoText = twoText;
    this.zeroText = zeroText;
  }
}
