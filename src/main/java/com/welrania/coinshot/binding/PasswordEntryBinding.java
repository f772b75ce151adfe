/*
 * Exposes the views of a six-slot password entry screen as public final fields: a title, a
 * forgot-password text, six entry slots, ten digit keys and four spacer views. A generated
 * implementation passes every view into the constructor in one call, and the fields never change
 * after that. The class keeps no data variables, so it only serves to look up views.
 */
package com.welrania.coinshot.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

/**
 * Abstract, so a concrete subclass has to supply the view lookup and the rebind logic.
 */
public abstract class PasswordEntryBinding extends ViewDataBinding {
	public final View bottomView;
	public final TextView eightText;
	public final View endView;
	public final TextView fiveText;
	public final TextView fourText;
	public final TextView nineText;
	public final TextView oneText;
	/**
	 * The entry slots pwd1 through pwd6 are separate fields, so code that fills them one at a time
	 * has to pick the field by its position.
	 */
	public final TextView pwd1;
	public final TextView pwd2;
	public final TextView pwd3;
	public final TextView pwd4;
	public final TextView pwd5;
	public final TextView pwd6;
	public final TextView sevenText;
	public final TextView sixText;
	public final View startView;
	public final TextView threeText;
	public final View topView;
	public final TextView tvForgot;
	public final TextView tvTitle;
	public final TextView twoText;
	public final TextView zeroText;

	/**
	 * The subclass passes the arguments strictly by position, and many of them share a type, so a
	 * swapped pair of TextViews or Views would still compile but wire the wrong view to a field.
	 */
	protected PasswordEntryBinding(Object d, View v, int i,
							   View bottomView, ImageView btnClose, ImageView cancelBtn, ImageView deleteBtn,
							   TextView eightText, View endView, TextView fiveText, TextView fourText,
							   TextView nineText, ConstraintLayout numberLayout, TextView oneText,
							   ConstraintLayout passwordLayout, TextView pwd1, TextView pwd2, TextView pwd3,
							   TextView pwd4, TextView pwd5, TextView pwd6, RelativeLayout pwdUnder1,
							   RelativeLayout pwdUnder2, RelativeLayout pwdUnder3, RelativeLayout pwdUnder4,
							   RelativeLayout pwdUnder5, RelativeLayout pwdUnder6, TextView sevenText,
							   TextView sixText, View startView, TextView threeText, View topView,
							   TextView tvForgot, TextView tvTitle, TextView twoText, TextView zeroText) {
		// d is the binding component, v is the layout root and i is the count of observed local
		// fields, all handed straight to ViewDataBinding.
		super(d, v, i);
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
		this.tvForgot = tvForgot;
		this.tvTitle = tvTitle;
		this.twoText = twoText;
		this.zeroText = zeroText;
	}
}
