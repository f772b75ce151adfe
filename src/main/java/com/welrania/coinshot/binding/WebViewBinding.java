/*
 * Finds the single MyWebView in its layout and passes it to WebViewBaseBinding. No view has a
 * binding expression, so executeBindings only resets the dirty flag. The constructor still clears
 * the root tag, calls markDirty and schedules that pass, after which hasPendingBindings returns
 * false.
 */
package com.welrania.coinshot.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.welrania.coinshot.R;

public class WebViewBinding extends WebViewBaseBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // The web view is slot 1 and the root is slot 0, found through its tag.
        sViewsWithIds.put(R.id.webView, 1);
    }

    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    private long mDirtyFlags = -1L;

    public WebViewBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots hold the root and the web view; the count must stay above the highest index,
        // 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private WebViewBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (com.welrania.coinshot.webview.MyWebView) bindings[1]
        );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules a pass that changes no view content and only clears the initial -1 flag.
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
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound here, so zeroing the flag under the lock is the pass's whole effect.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

}
