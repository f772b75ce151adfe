/*
 * Binds a RemittanceFormat model to a form layout that has an amount field, two labels, an info
 * image and a spinner. Three views are found through the id table and the others through their
 * binding tags, and their tags are cleared afterwards. executeBindings takes a snapshot of the
 * dirty bits and, when bit 0x1 or 0x2 is set, copies the model's placeholder, label code and error
 * code into the views.
 */
package com.welrania.coinshot.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welrania.coinshot.R;
import com.welrania.coinshot.data.RemittanceFormat;
import com.welrania.coinshot.util.ViewBindings;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

public class RemittanceFormBindingImpl extends RemittanceFormBinding {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds;

	static {
		// Only the views with no bound expression get ids here, at slots 4 to 6; slots 1 to 3 are
		// found by mapBindings from their layout tags.
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.imgInfo, 4);
		sViewsWithIds.put(R.id.spinnerLayout, 5);
		sViewsWithIds.put(R.id.spinnerData, 6);
	}

	@NonNull
	private final ConstraintLayout rootLayout;

	private long mDirtyFlags = 0xffffffffffffffffL;

	public RemittanceFormBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// Seven entries cover the root at slot 0, the tagged views at 1 to 3 and the id-mapped
		// views at 4 to 6.
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
	}

	private RemittanceFormBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		super(bindingComponent, root, 0
				, (EditText) bindings[2]
				, (ImageView) bindings[4]
				, (MaterialBetterSpinner) bindings[6]
				, (ConstraintLayout) bindings[5]
				, (TextView) bindings[1]
				, (TextView) bindings[3]
		);
		// Clears the binding tags that mapBindings read, on the three bound views and the root.
		edtAmount.setTag(null);
		rootLayout = (ConstraintLayout) bindings[0];
		rootLayout.setTag(null);
		label1.setTag(null);
		label2.setTag(null);
		setRootTag(root);
		markDirty();
	}

	public void markDirty() {
		synchronized (this) {
			// Sets bit 0x2, which falls inside the 0x3 mask, so a full refresh also rewrites the
			// model-driven text.
			mDirtyFlags = 0x2L;
		}
		requestRebind();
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

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized (this) {
			// Copying and then zeroing the flags under the lock means a change flagged after this
			// point stays set for the next pass.
			dirtyFlags = mDirtyFlags;
			mDirtyFlags = 0;
		}

		// Reads the model once so that every value below comes from the same instance.
		final RemittanceFormat model = mRemittanceFormat;

		String modelPlaceholder = null;
		String modelLabel_code = null;
		String modelError_msg_code = null;

		// With a null model all three strings stay null, and the hint and both labels are then
		// given null.
		if ((dirtyFlags & 0x3L) != 0) {
			if (model != null) {
				modelLabel_code = model.getLabel_code();
				modelPlaceholder = model.getPlaceholder();
				modelError_msg_code = model.getError_msg_code();
			}
		}
		// Uses the same mask as the read above, so views are only written when their values were
		// just read; for example, flags of 0x2 alone still pass, since 0x2 & 0x3 is nonzero.
		if ((dirtyFlags & 0x3L) != 0) {
			this.edtAmount.setHint(modelPlaceholder);
			ViewBindings.setTranslatedText(this.label1, modelLabel_code);
			ViewBindings.setTranslatedText(this.label2, modelError_msg_code);
		}
	}
}
