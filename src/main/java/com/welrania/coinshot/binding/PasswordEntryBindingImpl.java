/*
 * Builds a PasswordEntryBinding from an inflated layout. A static table maps each view id to a
 * slot in a 34-entry array, mapBindings fills that array from the view tree, and the private
 * constructor casts each slot into the superclass constructor. No expressions are bound, so the
 * dirty-flag methods only record that a pass is pending and then clear it without writing to any
 * view.
 */
package com.welrania.coinshot.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welrania.coinshot.R;

public class PasswordEntryBindingImpl extends PasswordEntryBinding {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	/**
	 * Keys are view ids and values are array slots; slot 0 is left for the root layout and never
	 * appears here.
	 */
	private static final SparseIntArray sViewsWithIds;

	static {
		// The slots run from 1 to 33 with no gaps, which is why mapBindings is asked for 34
		// entries; a new view needs the next free slot and a larger count.
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.btnClose, 1);
		sViewsWithIds.put(R.id.tvTitle, 2);
		sViewsWithIds.put(R.id.tvForgot, 3);
		sViewsWithIds.put(R.id.passwordLayout, 4);
		sViewsWithIds.put(R.id.pwd1, 5);
		sViewsWithIds.put(R.id.pwdUnder1, 6);
		sViewsWithIds.put(R.id.pwd2, 7);
		sViewsWithIds.put(R.id.pwdUnder2, 8);
		sViewsWithIds.put(R.id.pwd3, 9);
		sViewsWithIds.put(R.id.pwdUnder3, 10);
		sViewsWithIds.put(R.id.pwd4, 11);
		sViewsWithIds.put(R.id.pwdUnder4, 12);
		sViewsWithIds.put(R.id.pwd5, 13);
		sViewsWithIds.put(R.id.pwdUnder5, 14);
		sViewsWithIds.put(R.id.pwd6, 15);
		sViewsWithIds.put(R.id.pwdUnder6, 16);
		sViewsWithIds.put(R.id.startView, 17);
		sViewsWithIds.put(R.id.endView, 18);
		sViewsWithIds.put(R.id.topView, 19);
		sViewsWithIds.put(R.id.bottomView, 20);
		sViewsWithIds.put(R.id.numberLayout, 21);
		sViewsWithIds.put(R.id.oneText, 22);
		sViewsWithIds.put(R.id.twoText, 23);
		sViewsWithIds.put(R.id.threeText, 24);
		sViewsWithIds.put(R.id.fourText, 25);
		sViewsWithIds.put(R.id.fiveText, 26);
		sViewsWithIds.put(R.id.sixText, 27);
		sViewsWithIds.put(R.id.sevenText, 28);
		sViewsWithIds.put(R.id.eightText, 29);
		sViewsWithIds.put(R.id.nineText, 30);
		sViewsWithIds.put(R.id.cancelBtn, 31);
		sViewsWithIds.put(R.id.zeroText, 32);
		sViewsWithIds.put(R.id.deleteBtn, 33);
	}

	// views
	@NonNull
	private final ConstraintLayout rootLayout;

	// holder for the flags
	private long mDirtyFlags = 0xffffffffffffffffL;

	public PasswordEntryBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// Walks the view tree once, placing each view whose id is in the table at its slot, and
		// returns the filled array to the private constructor.
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 34, sIncludes, sViewsWithIds));
	}

	private PasswordEntryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Every cast index must agree with the table: for example, btnClose is stored at slot 1
		// and so is read from bindings[1] in the second view position.
		super(bindingComponent, root, 0
				, (View) bindings[20]
				, (ImageView) bindings[1]
				, (ImageView) bindings[31]
				, (ImageView) bindings[33]
				, (TextView) bindings[29]
				, (View) bindings[18]
				, (TextView) bindings[26]
				, (TextView) bindings[25]
				, (TextView) bindings[30]
				, (ConstraintLayout) bindings[21]
				, (TextView) bindings[22]
				, (ConstraintLayout) bindings[4]
				, (TextView) bindings[5]
				, (TextView) bindings[7]
				, (TextView) bindings[9]
				, (TextView) bindings[11]
				, (TextView) bindings[13]
				, (TextView) bindings[15]
				, (RelativeLayout) bindings[6]
				, (RelativeLayout) bindings[8]
				, (RelativeLayout) bindings[10]
				, (RelativeLayout) bindings[12]
				, (RelativeLayout) bindings[14]
				, (RelativeLayout) bindings[16]
				, (TextView) bindings[28]
				, (TextView) bindings[27]
				, (View) bindings[17]
				, (TextView) bindings[24]
				, (View) bindings[19]
				, (TextView) bindings[3]
				, (TextView) bindings[2]
				, (TextView) bindings[23]
				, (TextView) bindings[32]
		);
		// Slot 0 always holds the root of the mapped layout, which here has to be a
		// ConstraintLayout or the cast fails.
		rootLayout = (ConstraintLayout) bindings[0];
		// Clears the tag on the root view once the mapping is done.
		rootLayout.setTag(null);
		// Records this binding on the root view so that it can be found again from that view.
		setRootTag(root);
		// Must come last so that the first requested pass sees every field already assigned.
		markDirty();
	}

	public void markDirty() {
		synchronized (this) {
			// Overwrites, not ORs, the flags, replacing the all-ones start value with a single
			// bit; with no bindings any nonzero value has the same effect.
			mDirtyFlags = 0x1L;
		}
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			// The check runs under the same lock that markDirty and executeBindings use, so the
			// result matches the latest write.
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void executeBindings() {
		synchronized (this) {
			// No view depends on data, so a pass only resets the flags and hasPendingBindings then
			// reports false.
			mDirtyFlags = 0;
		}
	}
}
