/*
 * Abstract binding for a PIN pad screen. The root layout, the title and error text, ten digit text
 * views and four edge views are kept as public fields. The close, cancel and delete images, the
 * number and password layouts and the six password slot layouts are accepted by the constructor
 * but not stored. Callers of this type can therefore reach only the seventeen views that are kept.
 */
package com.welrania.coinshot.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class PinPadBinding extends ViewDataBinding {

  @NonNull
  public final ConstraintLayout rootLayout;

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
  public final TextView errorText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView twoText;

  @NonNull
  public final TextView zeroText;

  /**
   * After the root, the parameters are sorted by layout id, not screen position. That is why
   * errorText (tvError) and titleText (tvTitle) come between topView and twoText. Callers must
   * pass views in exactly this sequence.
   */
  protected PinPadBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout, View bottomView, ImageView btnClose, ImageView cancelBtn,
      ImageView deleteBtn, TextView eightText, View endView, TextView fiveText, TextView fourText,
      TextView nineText, ConstraintLayout numberLayout, TextView oneText,
      ConstraintLayout passwordLayout, RelativeLayout pwd1, RelativeLayout pwd2,
      RelativeLayout pwd3, RelativeLayout pwd4, RelativeLayout pwd5, RelativeLayout pwd6,
      TextView sevenText, TextView sixText, View startView, TextView threeText, View topView,
      TextView errorText, TextView titleText, TextView twoText, TextView zeroText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.bottomView = bottomView;
    this.eightText = eightText;
    this.endView = endView;
    this.fiveText = fiveText;
    this.fourText = fourText;
    this.nineText = nineText;
    this.oneText = oneText;
    this.sevenText = sevenText;
    this.sixText = sixText;
    this.startView = startView;
    this.threeText = threeText;
    this.topView = topView;
    this.errorText = errorText;
    this.titleText = titleText;
    this.twoText = twoText;
    this.zeroText = zeroText;
  }
}
