/*
 * Builds a PinKeypadBinding from an inflated layout by mapping 27 view ids to slots 1 to 27,
 * letting mapBindings fill a 28-entry array from the view tree and casting each slot into the
 * superclass constructor. The dirty flag is set on construction and cleared on the next pass, and
 * because nothing is bound to data no view is written during that pass.
 */
package com.welrania.coinshot.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welrania.coinshot.R;

public class PinKeypadBindingImpl extends PinKeypadBinding {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	/**
	 * Maps each view id to its array slot; slot 0 belongs to the root and is not listed.
	 */
	private static final SparseIntArray sViewsWithIds;

	static {
		// Slots run from 1 to 27 in order, matching the size of 28 below, so adding a view means
		// taking slot 28 and raising the count.
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.btnClose, 1);
		sViewsWithIds.put(R.id.tvTitle, 2);
		sViewsWithIds.put(R.id.tvForgot, 3);
		sViewsWithIds.put(R.id.passwordLayout, 4);
		sViewsWithIds.put(R.id.tvPwd1, 5);
		sViewsWithIds.put(R.id.tvPwd2, 6);
		sViewsWithIds.put(R.id.tvPwd3, 7);
		sViewsWithIds.put(R.id.tvPwd4, 8);
		sViewsWithIds.put(R.id.tvPwd5, 9);
		sViewsWithIds.put(R.id.tvPwd6, 10);
		sViewsWithIds.put(R.id.startView, 11);
		sViewsWithIds.put(R.id.endView, 12);
		sViewsWithIds.put(R.id.topView, 13);
		sViewsWithIds.put(R.id.bottomView, 14);
		sViewsWithIds.put(R.id.numberLayout, 15);
		sViewsWithIds.put(R.id.oneText, 16);
		sViewsWithIds.put(R.id.twoText, 17);
		sViewsWithIds.put(R.id.threeText, 18);
		sViewsWithIds.put(R.id.fourText, 19);
		sViewsWithIds.put(R.id.fiveText, 20);
		sViewsWithIds.put(R.id.sixText, 21);
		sViewsWithIds.put(R.id.sevenText, 22);
		sViewsWithIds.put(R.id.eightText, 23);
		sViewsWithIds.put(R.id.nineText, 24);
		sViewsWithIds.put(R.id.cancelBtn, 25);
		sViewsWithIds.put(R.id.zeroText, 26);
		sViewsWithIds.put(R.id.deleteBtn, 27);
	}

	// views
	@NonNull
	private final ConstraintLayout rootLayout;

	// holder for the flags
	private long mDirtyFlags = 0xffffffffffffffffL;

	public PinKeypadBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// The count of 28 has to exceed the highest slot in the table, or mapBindings would have
		// no room for the deleteBtn view at slot 27.
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
	}

	private PinKeypadBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Each index has to match the table, for example tvPwd1 is read from bindings[5] because
		// the table maps R.id.tvPwd1 to 5.
		super(bindingComponent, root, 0
				, (View) bindings[14]
				, (ImageView) bindings[1]
				, (ImageView) bindings[25]
				, (ImageView) bindings[27]
				, (TextView) bindings[23]
				, (View) bindings[12]
				, (TextView) bindings[20]
				, (TextView) bindings[19]
				, (TextView) bindings[24]
				, (ConstraintLayout) bindings[15]
				, (TextView) bindings[16]
				, (ConstraintLayout) bindings[4]
				, (TextView) bindings[22]
				, (TextView) bindings[21]
				, (View) bindings[11]
				, (TextView) bindings[18]
				, (View) bindings[13]
				, (TextView) bindings[3]
				, (TextView) bindings[5]
				, (TextView) bindings[6]
				, (TextView) bindings[7]
				, (TextView) bindings[8]
				, (TextView) bindings[9]
				, (TextView) bindings[10]
				, (TextView) bindings[2]
				, (TextView) bindings[17]
				, (TextView) bindings[26]
		);
		// Slot 0 is the layout root, cast here to ConstraintLayout.
		rootLayout = (ConstraintLayout) bindings[0];
		rootLayout.setTag(null);
		setRootTag(root);
		// Runs after every field is set, so the first rebind never sees a half-built binding.
		markDirty();
	}

	public void markDirty() {
		synchronized (this) {
			// Assigns rather than ORs the flag, dropping the all-ones start value; any nonzero
			// value marks a pass as pending.
			mDirtyFlags = 0x1L;
		}
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			// Reads the flags under the instance lock, which markDirty and executeBindings also
			// take.
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void executeBindings() {
		synchronized (this) {
			// There are no expressions, so the pass only clears the flags.
			mDirtyFlags = 0;
		}
	}
}
