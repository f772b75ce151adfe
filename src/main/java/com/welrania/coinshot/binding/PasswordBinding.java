/*
 * Finds every view of the password layout by resource id and passes all 33 of them to
 * TransferDetailBinding. No view here has a binding expression. executeBindings only clears the
 * dirty flag, so after the first pass hasPendingBindings returns false and nothing in this class
 * changes any view's content. The constructor, markDirty and executeBindings still follow the same
 * locked flag pattern as the other layout bindings.
 */
package com.welrania.coinshot.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

public class PasswordBinding extends TransferDetailBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Every child view, slots 1 to 33, is found through this table. There are no binding tags,
        // so slot 0, the root, is the only view found without an id entry.
        sViewsWithIds.put(com.welrania.coinshot.R.id.btnClose, 1);
        sViewsWithIds.put(com.welrania.coinshot.R.id.tvTitle, 2);
        sViewsWithIds.put(com.welrania.coinshot.R.id.tvForgotPwd, 3);
        sViewsWithIds.put(com.welrania.coinshot.R.id.passwordLayout, 4);
        sViewsWithIds.put(com.welrania.coinshot.R.id.pwd1, 5);
        sViewsWithIds.put(com.welrania.coinshot.R.id.pwdUnder1, 6);
        sViewsWithIds.put(com.welrania.coinshot.R.id.pwd2, 7);
        sViewsWithIds.put(com.welrania.coinshot.R.id.pwdUnder2, 8);
        sViewsWithIds.put(com.welrania.coinshot.R.id.pwd3, 9);
        sViewsWithIds.put(com.welrania.coinshot.R.id.pwdUnder3, 10);
        sViewsWithIds.put(com.welrania.coinshot.R.id.pwd4, 11);
        sViewsWithIds.put(com.welrania.coinshot.R.id.pwdUnder4, 12);
        sViewsWithIds.put(com.welrania.coinshot.R.id.pwd5, 13);
        sViewsWithIds.put(com.welrania.coinshot.R.id.pwdUnder5, 14);
        sViewsWithIds.put(com.welrania.coinshot.R.id.pwd6, 15);
        sViewsWithIds.put(com.welrania.coinshot.R.id.pwdUnder6, 16);
        sViewsWithIds.put(com.welrania.coinshot.R.id.startView, 17);
        sViewsWithIds.put(com.welrania.coinshot.R.id.endView, 18);
        sViewsWithIds.put(com.welrania.coinshot.R.id.topView, 19);
        sViewsWithIds.put(com.welrania.coinshot.R.id.bottomView, 20);
        sViewsWithIds.put(com.welrania.coinshot.R.id.numberLayout, 21);
        sViewsWithIds.put(com.welrania.coinshot.R.id.oneText, 22);
        sViewsWithIds.put(com.welrania.coinshot.R.id.twoText, 23);
        sViewsWithIds.put(com.welrania.coinshot.R.id.threeText, 24);
        sViewsWithIds.put(com.welrania.coinshot.R.id.fourText, 25);
        sViewsWithIds.put(com.welrania.coinshot.R.id.fiveText, 26);
        sViewsWithIds.put(com.welrania.coinshot.R.id.sixText, 27);
        sViewsWithIds.put(com.welrania.coinshot.R.id.sevenText, 28);
        sViewsWithIds.put(com.welrania.coinshot.R.id.eightText, 29);
        sViewsWithIds.put(com.welrania.coinshot.R.id.nineText, 30);
        sViewsWithIds.put(com.welrania.coinshot.R.id.cancelBtn, 31);
        sViewsWithIds.put(com.welrania.coinshot.R.id.zeroText, 32);
        sViewsWithIds.put(com.welrania.coinshot.R.id.deleteBtn, 33);
    }
    // views
    @NonNull
    private final ConstraintLayout mboundView0;
    private long mDirtyFlags = -1L;

    public PasswordBinding(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Thirty-four slots hold the root at 0 plus the 33 views from the id table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 34, sIncludes, sViewsWithIds));
    }
    private PasswordBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order follows the parent constructor, not the slot order. The first
        // argument is slot 20 (bottomView), the second is slot 1 (btnClose), and the last is slot
        // 32 (zeroText). Changing either order without the other makes a cast fail or attaches a
        // view to the wrong parameter.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[20]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[31]
            , (android.widget.ImageView) bindings[33]
            , (android.widget.TextView) bindings[29]
            , (android.view.View) bindings[18]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[30]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[15]
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[27]
            , (android.view.View) bindings[17]
            , (android.widget.TextView) bindings[24]
            , (android.view.View) bindings[19]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[32]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Only the root's tag is cleared because it is the only view mapBindings found by tag; the
        // children were found by id.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Keeps the same schedule-then-bind sequence as the other bindings. Here the scheduled
        // pass just resets the flag to 0.
        markDirty();

    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until the first executeBindings runs, and again after each
            // markDirty until the next pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void markDirty() {
        synchronized(this) {
            // Resets the flag to exactly 1. executeBindings ignores the value, so which bits are
            // set makes no difference here.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        // With no bound values to apply, resetting the flag under the lock is the pass's only
        // effect.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

}
