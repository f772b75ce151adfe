/*
 * Holds the views of a PIN keypad screen as public final fields: a title, a forgot-password text,
 * six slots tvPwd1 to tvPwd6, ten digit keys and four spacer views. A generated implementation
 * passes every view into the protected constructor in one positional call, and the fields stay
 * fixed after that. The class binds no data of its own.
 */
package com.welrania.coinshot.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract, so the view lookup and rebind logic come from a concrete subclass.
 */
public abstract class PinKeypadBinding extends ViewDataBinding {
	public final View bottomView;
	public final TextView eightText;
	public final View endView;
	public final TextView fiveText;
	public final TextView fourText;
	public final TextView nineText;
	public final TextView oneText;
	public final TextView sevenText;
	public final TextView sixText;
	public final View startView;
	public final TextView threeText;
	public final View topView;
	public final TextView tvForgot;
	public final TextView tvPwd1;
	public final TextView tvPwd2;
	public final TextView tvPwd3;
	public final TextView tvPwd4;
	public final TextView tvPwd5;
	public final TextView tvPwd6;
	public final TextView tvTitle;
	public final TextView twoText;
	public final TextView zeroText;

	/**
	 * The arguments are matched by position only; several neighbours share the TextView or View
	 * type, so a reordered call still compiles while pointing fields at the wrong views.
	 */
	protected PinKeypadBinding(Object d, View v, int i,
							   View bottomView, ImageView btnClose, ImageView cancelBtn, ImageView deleteBtn,
							   TextView eightText, View endView, TextView fiveText, TextView fourText,
							   TextView nineText, ConstraintLayout numberLayout, TextView oneText,
							   ConstraintLayout passwordLayout, TextView sevenText,
							   TextView sixText, View startView, TextView threeText, View topView,
							   TextView tvForgot, TextView tvPwd1, TextView tvPwd2, TextView tvPwd3,
							   TextView tvPwd4, TextView tvPwd5, TextView tvPwd6,
							   TextView tvTitle, TextView twoText, TextView zeroText) {
		// Passes the component, the root view and the observed-field count through to
		// ViewDataBinding unchanged.
		super(d, v, i);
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
		this.tvForgot = tvForgot;
		this.tvPwd1 = tvPwd1;
		this.tvPwd2 = tvPwd2;
		this.tvPwd3 = tvPwd3;
		this.tvPwd4 = tvPwd4;
		this.tvPwd5 = tvPwd5;
		this.tvPwd6 = tvPwd6;
		this.tvTitle = tvTitle;
		this.twoText = twoText;
		this.zeroText = zeroText;
	}
}
