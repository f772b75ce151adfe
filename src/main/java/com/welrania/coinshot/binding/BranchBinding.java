/*
 * Locates the branch layout's views, then fills the branch label with translated text. The
 * constructor runs mapBindings to find the views, clears their binding tags and calls markDirty.
 * markDirty sets the dirty flag and asks for a rebind. executeBindings then takes the flag under
 * the lock and applies the text. hasPendingBindings reports whether that flag is still set.
 */
package com.welrania.coinshot.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.welrania.coinshot.R;
import com.welrania.coinshot.util.ViewBindings;

public class BranchBinding extends BranchBaseBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Views located by resource id take slots 2 and 3. Slot 0 is the root and slot 1 is the
        // label, which mapBindings finds through its binding tag rather than through this table.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.mainLayout, 2);
        sViewsWithIds.put(R.id.branchRecycler, 3);
    }

    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    /**
     * Starts at -1, which has every bit set, so the first executeBindings pass sees bit 0 and
     * binds the label even if markDirty were never reached.
     */
    private long mDirtyFlags = -1L;

    public BranchBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots cover indices 0 to 3: root, label, main layout and recycler.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private BranchBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (androidx.recyclerview.widget.RecyclerView) bindings[3]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
                , (android.widget.TextView) bindings[1]
        );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // mapBindings found the root and the label by their binding tags; clearing the tags leaves
        // them free for other uses once the lookup is done.
        this.branchLabel.setTag(null);
        setRootTag(root);
        // Sets the flag and schedules the first bind, so the label gets its text without any
        // caller action.
        markDirty();

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void markDirty() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        // Called outside the synchronized block so the lock is not held while the rebind is
        // scheduled.
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Reads and resets the flag in one locked step, so a markDirty arriving during the
            // bind sets it again and is not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // With the flag at 1 or at the initial -1, 1 & 1 = 1 and -1 & 1 = 1, so the label is set;
        // after a reset to 0 the block is skipped.
        if ((dirtyFlags & 0x1L) != 0) {
            ViewBindings.setTranslatedText(
                    this.branchLabel,
                    "label.branch");
        }
    }

}
