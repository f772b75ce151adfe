/*
 * Holds references to the recycler and label views of a branch screen for subclasses that locate
 * and bind them. The constructor passes the binding component, root and local field count up to
 * ViewDataBinding and keeps the two views in final fields.
 */
package com.welrania.coinshot.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BranchBaseBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView branchRecycler;
    @NonNull
    public final TextView branchLabel;

    /**
     * Subclasses pass views already found in the inflated hierarchy, so each reference is set once
     * and never changes.
     */
    protected BranchBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RecyclerView branchRecycler
        , ConstraintLayout mainLayout
        , TextView branchLabel
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.branchRecycler = branchRecycler;
        this.branchLabel = branchLabel;
    }

}
