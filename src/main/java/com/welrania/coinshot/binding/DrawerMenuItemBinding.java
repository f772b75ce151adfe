/*
 * Binds one drawer menu row. Three views are found by id and the title by its layout tag. setText
 * stores a string and schedules a rebind, and executeBindings passes the stored string to
 * ViewBindings.setTranslatedText on the title view whenever either the text bit or the full-bind
 * bit is set.
 */
package com.welrania.coinshot.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.welrania.coinshot.R;
import com.welrania.coinshot.util.ViewBindings;

public class DrawerMenuItemBinding extends DrawerMenuBinding {

    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    private static final SparseIntArray VIEW_IDS;

    static {
        VIEW_IDS = new SparseIntArray();

        // Slot 2 is imgMenu and slot 3 imgArrow, matching the menuImage and arrowImage arguments
        // below; slot 1, the title, comes from its tag.
        VIEW_IDS.put(R.id.imgMenu, 2);

        VIEW_IDS.put(R.id.imgArrow, 3);

        VIEW_IDS.put(R.id.veilLayout, 4);
    }

    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    private long dirtyFlags = -1L;

    public DrawerMenuItemBinding(androidx.databinding.DataBindingComponent component, View root) {

        this(component, root, ViewDataBinding.mapBindings(component, root, 5, INCLUDES, VIEW_IDS));
    }

    private DrawerMenuItemBinding(androidx.databinding.DataBindingComponent component, View root, Object[] bindings) {

        super(component, root, 0,
                (android.widget.ImageView) bindings[3],
                (android.widget.ImageView) bindings[2],
                (android.widget.TextView) bindings[1],
                (android.widget.FrameLayout) bindings[4]);

        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];

        this.rootLayout.setTag(null);

        this.titleView.setTag(null);

        setRootTag(root);
        markAllDirty();
    }

    @Override
    public void setText(String text) {

        this.text = text;

        synchronized (this) {

            // Bit 0x01 marks a text change, and the OR keeps the 0x02 full-bind bit if it is still
            // pending.
            dirtyFlags |= 0x01L;
        }

        // Notifies observers of this binding with property id 4 before the rebind runs.
        notifyPropertyChanged(4);

        super.requestRebind();
    }

    public void markAllDirty() {

        synchronized (this) {

            dirtyFlags = 0x02L;
        }

        requestRebind();
    }

    @Override
    protected void executeBindings() {

        long dirtyFlags;

        synchronized (this) {

            dirtyFlags = this.dirtyFlags;

            this.dirtyFlags = 0;
        }

        String text = this.text;

        // Mask 0x03 covers both bits, so the title is written after setText or after markAllDirty.
        // On a first rebind before any setText, text is still null and null is what gets passed.
        if ((dirtyFlags & 0x03L) != 0) {

            ViewBindings.setTranslatedText(this.titleView, text);
        }
    }

    @Override
    public boolean hasPendingBindings() {

        synchronized (this) {

            return dirtyFlags != 0;
        }
    }
}
