/*
 * Finds the change-account layout's views and fills the title, content, four info texts and start
 * button with translated strings. The flow is constructor, then mapBindings, then tag clearing,
 * then markDirty and requestRebind, then executeBindings. The last step reads and resets
 * mDirtyFlags under the instance lock. hasPendingBindings reports true until that reset happens.
 */
package com.welrania.coinshot.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.welrania.coinshot.R;
import com.welrania.coinshot.util.ViewBindings;

public class ChangeAccountBinding extends ChangeAccountBaseBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Indices 8 to 13 are views found by id only. Indices 1 to 7 are the text views and button
        // that mapBindings finds through binding tags because they carry translated text.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scrollView, 8);
        sViewsWithIds.put(R.id.mainLayout, 9);
        sViewsWithIds.put(R.id.imgAccount, 10);
        sViewsWithIds.put(R.id.imgInfo2, 11);
        sViewsWithIds.put(R.id.imgInfo3, 12);
        sViewsWithIds.put(R.id.imgInfo4, 13);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    /**
     * -1 has bit 0 set, so the first pass binds every translated string.
     */
    private long mDirtyFlags = -1L;

    public ChangeAccountBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Fourteen slots cover indices 0 to 13, with slot 0 being the root layout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ChangeAccountBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order differs from the argument order. For example, titleText comes from slot
        // 1, contentText from 2, info1Text to info4Text from 3 to 6, and startButton from 7.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[7]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (android.widget.ScrollView) bindings[8]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[1]
            );
        // Each view found by binding tag has its tag cleared once mapping is done. The id-only
        // views at 8 to 13 never had one, so they are left alone.
        this.startButton.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.contentText.setTag(null);
        this.info1Text.setTag(null);
        this.info2Text.setTag(null);
        this.info3Text.setTag(null);
        this.info4Text.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        // Schedules the first bind so all seven texts are set without caller action.
        markDirty();

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value, including the initial -1, counts as pending.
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
            // Taking and zeroing the flag together means a markDirty that arrives during binding
            // leaves the flag at 1 for another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Only bit 0 is ever used, so a dirty state rebinds all seven strings together rather than
        // each one separately.
        if ((dirtyFlags & 0x1L) != 0) {

            ViewBindings.setTranslatedText(
                    this.startButton,
                    "btn.start.now");
            ViewBindings.setTranslatedText(
                    this.contentText,
                    "change.account.content");
            ViewBindings.setTranslatedText(
                    this.info1Text,
                    "change.account.info1");
            ViewBindings.setTranslatedText(
                    this.info2Text,
                    "change.account.info2");
            ViewBindings.setTranslatedText(
                    this.info3Text,
                    "change.account.info3");
            ViewBindings.setTranslatedText(
                    this.info4Text,
                    "change.account.info4");
            ViewBindings.setTranslatedText(
                    this.titleText,
                    "change.account.title");
        }
    }

}
