/*
 * Abstract binding that holds the views of a transfer detail layout in 22 public final fields: 18
 * text views and 4 dividers or separators typed as plain View. It keeps no bound values and no
 * dirty flags. The constructor forwards the component, root and local field count to
 * ViewDataBinding and then stores each view it receives.
 */
package com.welrania.coinshot.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class TransferDetailBinding extends ViewDataBinding {

    public final android.widget.TextView amountText;

    /**
     * Typed as plain View, like midDivider, separatorView and topDivider, so only View methods are
     * available on it without a cast.
     */
    public final View bottomDivider;

    public final android.widget.TextView balanceText;

    public final android.widget.TextView bankText;

    public final android.widget.TextView cityText;

    public final android.widget.TextView codeText;

    public final android.widget.TextView countryText;

    public final android.widget.TextView dateText;

    public final android.widget.TextView feeText;

    public final android.widget.TextView infoText;

    public final android.widget.TextView labelText;

    public final View midDivider;

    public final android.widget.TextView nameText;

    public final android.widget.TextView noteText;

    public final View separatorView;

    public final android.widget.TextView stateText;

    public final android.widget.TextView statusText;

    public final android.widget.TextView subtitleText;

    public final android.widget.TextView titleText;

    public final android.widget.TextView totalText;

    public final View topDivider;

    public final android.widget.TextView valueText;

    /**
     * The long parameter list mixes types, so the order in which a subclass passes views matters:
     * two TextViews swapped still compile, and each field then points at the other view.
     */
    protected TransferDetailBinding(Object bindingComponent, View root, int localFieldCount, View bottomDivider, ImageView dividerImage, ImageView categoryIcon, ImageView codeIcon, TextView amountText, View midDivider, TextView balanceText, TextView bankText, TextView cityText, ConstraintLayout codeLayout, TextView codeText, ConstraintLayout topLayout, TextView countryText, TextView dateText, TextView feeText, TextView infoText, TextView labelText, TextView nameText, RelativeLayout nameLayout, RelativeLayout noteLayout, RelativeLayout separatorLayout, RelativeLayout stateLayout, RelativeLayout statusLayout, RelativeLayout subtitleLayout, TextView noteText, TextView stateText, View separatorView, TextView statusText, View topDivider, TextView subtitleText, TextView titleText, TextView totalText, TextView valueText) {

        // Java requires this call first, and ViewDataBinding uses localFieldCount to size the
        // local fields it observes.
        super(bindingComponent, root, localFieldCount);

        // The fields are final, so these are the only assignments, and a binding never swaps a
        // view after construction.
        this.amountText = amountText;

        this.bottomDivider = bottomDivider;

        this.balanceText = balanceText;

        this.bankText = bankText;

        this.cityText = cityText;

        this.codeText = codeText;

        this.countryText = countryText;

        this.dateText = dateText;

        this.feeText = feeText;

        this.infoText = infoText;

        this.labelText = labelText;

        this.midDivider = midDivider;

        this.nameText = nameText;

        this.noteText = noteText;

        this.separatorView = separatorView;

        this.stateText = stateText;

        this.statusText = statusText;

        this.subtitleText = subtitleText;

        this.titleText = titleText;

        this.totalText = totalText;

        this.topDivider = topDivider;

        this.valueText = valueText;
    }
}
