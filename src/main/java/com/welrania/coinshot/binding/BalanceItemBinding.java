/*
 * Binds a five-slot layout whose root is a ConstraintLayout and whose four text views are found by
 * id, then hands those views to the parent binding. It binds no values. markAllDirty schedules a
 * rebind and executeBindings only clears the flag, so hasPendingBindings is true only between
 * those two calls.
 */
package com.welrania.coinshot.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.welrania.coinshot.R;

public class BalanceItemBinding extends ItemTransactionDetailBinding {

    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    private static final SparseIntArray VIEW_IDS;

    static {
        VIEW_IDS = new SparseIntArray();

        // Slots 1 to 4 are looked up by view id, so tvAmount lands in slot 3, which is the first
        // view passed to the parent constructor.
        VIEW_IDS.put(R.id.tvTitle, 1);

        VIEW_IDS.put(R.id.tvInfo, 2);

        VIEW_IDS.put(R.id.tvAmount, 3);

        VIEW_IDS.put(R.id.tvBalance, 4);
    }

    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    private long dirtyFlags = -1L;

    public BalanceItemBinding(androidx.databinding.DataBindingComponent component, View root) {

        // Five slots cover indices 0 to 4, with slot 0 reserved for the layout root.
        this(component, root, ViewDataBinding.mapBindings(component, root, 5, INCLUDES, VIEW_IDS));
    }

    private BalanceItemBinding(androidx.databinding.DataBindingComponent component, View root, Object[] bindings) {

        super(component, root, 0,
                (android.widget.TextView) bindings[3],
                (android.widget.TextView) bindings[4],
                (android.widget.TextView) bindings[2],
                (android.widget.TextView) bindings[1]);

        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];

        this.rootLayout.setTag(null);

        setRootTag(root);
        markAllDirty();
    }

    public void markAllDirty() {

        synchronized (this) {

            dirtyFlags = 0x01L;
        }

        requestRebind();
    }

    @Override
    protected void executeBindings() {

        synchronized (this) {

            dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {

        synchronized (this) {

            return dirtyFlags != 0;
        }
    }
}
