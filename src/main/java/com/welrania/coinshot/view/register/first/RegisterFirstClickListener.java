/*
 * Turns a View click into a call to RegisterFirstActivity.onGenderClick. The constructor captures
 * the activity, a shared selection reference, two drawables, a layout and border values, and each
 * click forwards them unchanged together with the clicked view.
 */
package com.welrania.coinshot.view.register.first;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.List;

import kotlin.jvm.internal.Ref.ObjectRef;

public final class RegisterFirstClickListener implements View.OnClickListener {
    public final ConstraintLayout layout;
    public final int selectedBorder;
    public final List selectedBorders;
    /**
     * Kotlin's mutable reference box; the same instance is passed on every click, so whatever
     * onGenderClick stores in it is kept between clicks and seen by any other holder of this
     * reference.
     */
    public final ObjectRef selectionRef;
    public final Drawable forMale;
    public final Drawable forFemale;
    public final RegisterFirstActivity activity;

    public RegisterFirstClickListener(RegisterFirstActivity registerFirstActivity,
                                      ObjectRef selectionRef,
                                      Drawable forMale, ConstraintLayout layout,
                                      Drawable forFemale, List selectedBorders, int selectedBorder) {
        this.activity = registerFirstActivity;
        this.selectionRef = selectionRef;
        this.forMale = forMale;
        this.layout = layout;
        this.forFemale = forFemale;
        this.selectedBorders = selectedBorders;
        this.selectedBorder = selectedBorder;
    }

    @Override
    public final void onClick(View view) {
        RegisterFirstActivity.onGenderClick(activity
                , selectionRef
                , forMale
                , layout
                , forFemale
                , selectedBorders
                , selectedBorder, view);
    }
}
