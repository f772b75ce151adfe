/*
 * Finds the manage-account layout's views and passes them to HistoryListBinding, then sets five of
 * its text views from translation keys. mapBindings fills a 14-slot array. The text views at slots
 * 1 to 5 are found through binding tags, and the rest through the id table. After tag clearing,
 * markDirty schedules executeBindings, which applies the strings once the dirty flag is taken and
 * reset under the lock.
 */
package com.welrania.coinshot.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.welrania.coinshot.R;
import com.welrania.coinshot.util.ViewBindings;

public class ManageAccountBinding extends HistoryListBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 6 to 13 hold views located by id. Slot 0 is the root, and slots 1 to 5 are the
        // tagged text views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scrollView, 6);
        sViewsWithIds.put(R.id.mainLayout, 7);
        sViewsWithIds.put(R.id.btnMainAdd, 8);
        sViewsWithIds.put(R.id.imgPlus, 9);
        sViewsWithIds.put(R.id.btnAdd, 10);
        sViewsWithIds.put(R.id.autoRecycler, 11);
        sViewsWithIds.put(R.id.btnAsk, 12);
        sViewsWithIds.put(R.id.imgAsk, 13);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    private long mDirtyFlags = -1L;

    public ManageAccountBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The slot count 14 must exceed the highest index used, 13, or mapBindings would have no
        // room for the last view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ManageAccountBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Views are passed in the parent constructor's parameter order, not slot order. The first
        // argument is the recycler from slot 11, and the last is the text view from slot 1.
        super(bindingComponent, root, 0
            , (androidx.recyclerview.widget.RecyclerView) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (androidx.core.widget.NestedScrollView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // These five text views are the ones found by binding tag, so their tags are cleared;
        // views from the id table are not touched.
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.noticeText.setTag(null);
        this.actionText.setTag(null);
        this.extraText.setTag(null);
        setRootTag(root);
        markDirty();

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void markDirty() {
        synchronized(this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The flag is 1 after markDirty or -1 before the first pass; either way bit 0 is set and
        // all five texts are rebound together.
        if ((dirtyFlags & 0x1L) != 0) {

            // Puts "+ " before the translated string for this key, so this view reads as the
            // translation with a leading plus and space.
            ViewBindings.setTranslatedTextWithPrefix(
                    titleText,
                    "btn.add.account",
                    "+ ");
            ViewBindings.setTranslatedText(
                    subtitleText,
                    "support.title");
            ViewBindings.setTranslatedText(
                    noticeText,
                    "manage.account.content");
            ViewBindings.setTranslatedText(
                    actionText,
                    "btn.add.account");
            ViewBindings.setTranslatedText(
                    extraText,
                    "manage.account.title");
        }
    }

}
