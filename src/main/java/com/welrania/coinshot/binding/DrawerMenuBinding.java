/*
 * Abstract binding for the drawer menu layout. It holds the arrow, menu image, title and veil
 * views as public fields, plus a text value that subclasses store through setText. The static
 * methods inflate layout_custom_drawer_menu through ViewDataBinding.inflateInternal and cast the
 * result to this type.
 */
package com.welrania.coinshot.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

public abstract class DrawerMenuBinding extends ViewDataBinding {

    public final android.widget.ImageView arrowImage;

    public final android.widget.ImageView menuImage;

    public final android.widget.TextView titleView;

    public final android.widget.FrameLayout veilLayout;

    /**
     * Holds the last value passed to setText; subclasses read it when they rebind.
     */
    protected String text;

    protected DrawerMenuBinding(Object bindingComponent, View root, int localFieldCount, android.widget.ImageView arrowImage, android.widget.ImageView menuImage, android.widget.TextView titleView, android.widget.FrameLayout veilLayout) {

        super(bindingComponent, root, localFieldCount);

        this.arrowImage = arrowImage;

        this.menuImage = menuImage;

        this.titleView = titleView;

        this.veilLayout = veilLayout;
    }

    public abstract void setText(String text);

    public static DrawerMenuBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Delegates with the data binding default component taken from DataBindingUtil.
        return inflateWithComponent(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    /**
     * Inflates the layout with the given binding component, passed as Object.
     */
    @Deprecated
    public static DrawerMenuBinding inflateWithComponent(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // The cast assumes the binding created for this layout subclasses DrawerMenuBinding; if
        // not, it throws ClassCastException.
        return (DrawerMenuBinding) ViewDataBinding.inflateInternal(inflater, com.welrania.coinshot.R.layout.layout_custom_drawer_menu, root, attachToRoot, component);
    }
}
