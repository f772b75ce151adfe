/*
 * Holds references to the start button, account image and six text views of the change-account
 * layout, so subclasses and callers can reach them as public final fields. The constructor hands
 * the binding component, root and local field count to ViewDataBinding and then assigns the views
 * it keeps.
 */
package com.welrania.coinshot.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ChangeAccountBaseBinding extends ViewDataBinding {
    @NonNull
    public final Button startButton;
    @NonNull
    public final ImageView accountImage;
    @NonNull
    public final TextView contentText;
    @NonNull
    public final TextView info1Text;
    @NonNull
    public final TextView info2Text;
    @NonNull
    public final TextView info3Text;
    @NonNull
    public final TextView info4Text;
    @NonNull
    public final TextView titleText;

    /**
     * Arguments come in a fixed order that subclasses must match. A view passed in the wrong
     * position is either stored under the wrong field or fails at the caller's cast.
     */
    protected ChangeAccountBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , Button startButton
        , ImageView accountImage
        , ImageView imgInfo2
        , ImageView imgInfo3
        , ImageView imgInfo4
        , ConstraintLayout mainLayout
        , ScrollView scrollView
        , TextView contentText
        , TextView info1Text
        , TextView info2Text
        , TextView info3Text
        , TextView info4Text
        , TextView titleText
    ) {
        // The superclass must be set up before any field is assigned, as Java requires the super
        // call first.
        super(_bindingComponent, _root, _localFieldCount);
        this.startButton = startButton;
        this.accountImage = accountImage;
        this.contentText = contentText;
        this.info1Text = info1Text;
        this.info2Text = info2Text;
        this.info3Text = info3Text;
        this.info4Text = info4Text;
        this.titleText = titleText;
    }

}
