/*
 * Abstract binding that exposes eight views of a list screen as public final fields: a
 * RecyclerView, header and footer layouts and five text views. It keeps no bound values. The
 * constructor forwards the component, root and local field count to ViewDataBinding and stores the
 * views it receives.
 */
package com.welrania.coinshot.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class HistoryListBinding extends ViewDataBinding {

    public final android.widget.TextView actionText;

    public final androidx.constraintlayout.widget.ConstraintLayout footerLayout;

    public final androidx.constraintlayout.widget.ConstraintLayout headerLayout;

    public final RecyclerView itemList;

    public final android.widget.TextView noticeText;

    public final android.widget.TextView extraText;

    public final android.widget.TextView subtitleText;

    public final android.widget.TextView titleText;

    /**
     * Views arrive in the order the subclass supplies them, which differs from field declaration
     * order, so swapping two TextViews still compiles but binds the wrong view.
     */
    protected HistoryListBinding(Object bindingComponent, View root, int localFieldCount, RecyclerView itemList, ConstraintLayout headerLayout, ConstraintLayout innerLayout, ConstraintLayout footerLayout, ImageView categoryIcon, ImageView arrowIcon, ConstraintLayout contentLayout, NestedScrollView scrollView, TextView titleText, TextView subtitleText, TextView noticeText, TextView extraText, TextView actionText) {

        super(bindingComponent, root, localFieldCount);

        this.itemList = itemList;

        this.headerLayout = headerLayout;

        this.footerLayout = footerLayout;

        this.titleText = titleText;

        this.subtitleText = subtitleText;

        this.noticeText = noticeText;

        this.extraText = extraText;

        this.actionText = actionText;
    }
}
