/*
 * Connects the transfer-amount screen layout to a Transaction model. The constructor maps 55
 * views, clears the tags on the bound views and requests a full bind; setTransaction stores a new
 * model; executeBindings writes to the views on the next rebind pass. Two dirty bits decide the
 * work: bit 0x2, set by markDirty, covers the fixed text keys, and bit 0x1, set by setTransaction,
 * covers the currency codes and country images read from the model. Both bits live in mDirtyFlags
 * under the instance lock, and executeBindings takes a snapshot and clears them before it touches
 * any view.
 */
package com.welrania.coinshot.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.welrania.coinshot.R;
import com.welrania.coinshot.data.Transaction;
import com.welrania.coinshot.util.ViewBindings;

/**
 * Extends AmountBinding, which provides the view fields and the transaction field that this class
 * fills and reads.
 */
public class TransferAmountBindingImpl extends AmountBinding {

	@Nullable
	private static final ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final SparseIntArray sViewsWithIds;

	static {
		// Slots 23 to 54 hold views located by id; slots 1 to 22 are the views with bound
		// expressions, which mapBindings finds through their layout tags.
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.scrollView, 23);
		sViewsWithIds.put(R.id.imgStep, 24);
		sViewsWithIds.put(R.id.amountLayout, 25);
		sViewsWithIds.put(R.id.imgSendingMoney, 26);
		sViewsWithIds.put(R.id.etAmountKrw, 27);
		sViewsWithIds.put(R.id.tvWarn, 28);
		sViewsWithIds.put(R.id.imgReceivingMoney, 29);
		sViewsWithIds.put(R.id.etAmountForeign, 30);
		sViewsWithIds.put(R.id.tvWarnForeign, 31);
		sViewsWithIds.put(R.id.summaryLayout, 32);
		sViewsWithIds.put(R.id.btnArrowSummary, 33);
		sViewsWithIds.put(R.id.imgSummaryArrow, 34);
		sViewsWithIds.put(R.id.summaryDetailLayout, 35);
		sViewsWithIds.put(R.id.tvAmount, 36);
		sViewsWithIds.put(R.id.tvFee, 37);
		sViewsWithIds.put(R.id.tvEvent, 38);
		sViewsWithIds.put(R.id.tvEventAmount, 39);
		sViewsWithIds.put(R.id.btnWallet, 40);
		sViewsWithIds.put(R.id.etWallet, 41);
		sViewsWithIds.put(R.id.tvUsedWalletAmount, 42);
		sViewsWithIds.put(R.id.tvUsedWalletBalance, 43);
		sViewsWithIds.put(R.id.lineLayout, 44);
		sViewsWithIds.put(R.id.tvTotalAmount, 45);
		sViewsWithIds.put(R.id.tvTotalKrw, 46);
		sViewsWithIds.put(R.id.tvRate, 47);
		sViewsWithIds.put(R.id.payoutTimeLayout, 48);
		sViewsWithIds.put(R.id.tvBankName, 49);
		sViewsWithIds.put(R.id.tvTime, 50);
		sViewsWithIds.put(R.id.paybackLayout, 51);
		sViewsWithIds.put(R.id.tvBottomReward, 52);
		sViewsWithIds.put(R.id.purposeLayout, 53);
		sViewsWithIds.put(R.id.purposeSpinner, 54);
	}

	// views
	@NonNull
	private final ConstraintLayout rootLayout;

	// holder for the flags
	private long mDirtyFlags = 0xffffffffffffffffL;

	public TransferAmountBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
		// The count of 55 covers slot 0 for the root plus slots 1 to 54, and must grow if a slot
		// above 54 is added.
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 55, sIncludes, sViewsWithIds));
	}

	private TransferAmountBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
		// Arguments go by position into AmountBinding's constructor, so each bindings index must
		// match both the table above and that constructor's parameter order.
		super(bindingComponent, root, 0
				, (ConstraintLayout) bindings[25]
				, (FrameLayout) bindings[33]
				, (Button) bindings[22]
				, (ConstraintLayout) bindings[40]
				, (EditText) bindings[30]
				, (EditText) bindings[27]
				, (EditText) bindings[41]
				, (ImageView) bindings[8]
				, (ImageView) bindings[29]
				, (ImageView) bindings[5]
				, (ImageView) bindings[26]
				, (ImageView) bindings[24]
				, (ImageView) bindings[34]
				, (RelativeLayout) bindings[44]
				, (ConstraintLayout) bindings[51]
				, (ConstraintLayout) bindings[48]
				, (ConstraintLayout) bindings[53]
				, (Spinner) bindings[54]
				, (NestedScrollView) bindings[23]
				, (ConstraintLayout) bindings[35]
				, (ConstraintLayout) bindings[32]
				, (TextView) bindings[36]
				, (TextView) bindings[49]
				, (TextView) bindings[52]
				, (TextView) bindings[20]
				, (TextView) bindings[18]
				, (TextView) bindings[14]
				, (TextView) bindings[38]
				, (TextView) bindings[39]
				, (TextView) bindings[37]
				, (TextView) bindings[12]
				, (TextView) bindings[9]
				, (TextView) bindings[6]
				, (TextView) bindings[3]
				, (TextView) bindings[17]
				, (TextView) bindings[16]
				, (TextView) bindings[21]
				, (TextView) bindings[47]
				, (TextView) bindings[7]
				, (TextView) bindings[4]
				, (TextView) bindings[2]
				, (TextView) bindings[11]
				, (TextView) bindings[10]
				, (TextView) bindings[50]
				, (TextView) bindings[1]
				, (TextView) bindings[45]
				, (TextView) bindings[46]
				, (TextView) bindings[15]
				, (TextView) bindings[42]
				, (TextView) bindings[43]
				, (TextView) bindings[13]
				, (TextView) bindings[28]
				, (TextView) bindings[31]
				, (TextView) bindings[19]
		);
		// Clears the binding tag on each view that executeBindings writes to, now that mapBindings
		// has used the tags.
		payButton.setTag(null);
		receivingCountryImage.setTag(null);
		sendingCountryImage.setTag(null);
		// Slot 0 always holds the layout root.
		rootLayout = (ConstraintLayout) bindings[0];
		rootLayout.setTag(null);
		pointInstructionText.setTag(null);
		paybackTitleText.setTag(null);
		useAllWalletButton.setTag(null);
		inclusiveFeeLabel.setTag(null);
		receivingCurrencyText.setTag(null);
		sendingCurrencyText.setTag(null);
		inputAmountLabel.setTag(null);
		othersPayoutTimeLabel.setTag(null);
		payoutTimeLabel.setTag(null);
		purposeLabel.setTag(null);
		receivingLabel.setTag(null);
		sendingLabel.setTag(null);
		stepTwoLabel.setTag(null);
		sendingAmountLabel.setTag(null);
		summaryLabel.setTag(null);
		historyTitleLabel.setTag(null);
		totalLabel.setTag(null);
		walletTitleLabel.setTag(null);
		youWillGetLabel.setTag(null);
		setRootTag(root);
		// Comes after all fields and tags are set so that the first rebind works on a complete
		// binding.
		markDirty();
	}

	public void markDirty() {
		synchronized (this) {
			// Assigns 0x2 rather than ORing it, yet a pending 0x1 is not lost in effect, because
			// the 0x3 masks in executeBindings also pass for 0x2 and rebind the model fields.
			mDirtyFlags = 0x2L;
		}
		requestRebind();
	}

	@Override
	public boolean hasPendingBindings() {
		synchronized (this) {
			// True while either bit is set, that is after markDirty or setTransaction until the
			// next executeBindings pass.
			if (mDirtyFlags != 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void setTransaction(@Nullable Transaction Transaction) {
		// Stores the model before setting the flag, so a pass started by this call reads the new
		// value.
		this.transaction = Transaction;
		synchronized (this) {
			// ORs in bit 0x1 so that a full refresh already pending with 0x2 is kept.
			mDirtyFlags |= 0x1L;
		}
		// Tells property-change listeners on this binding that property id 1 changed, then
		// schedules the rebind.
		notifyPropertyChanged(1);
		super.requestRebind();
	}

	@Override
	protected void executeBindings() {
		long dirtyFlags = 0;
		synchronized (this) {
			dirtyFlags = mDirtyFlags;
			// Snapshot-and-clear under the lock: a setTransaction that arrives after this line
			// sets 0x1 again and gets its own pass.
			mDirtyFlags = 0;
		}

		// One read of the field keeps all four values below from the same Transaction even if a
		// setter runs during the pass.
		final Transaction model = transaction;

		String modelSendingCountryUrl = null;
		String modelSendingCurrency = null;
		String modelReceivingCountryUrl = null;
		String modelReceivingCurrency = null;

		// Flags of 0x1 (new transaction) or 0x2 (full refresh) both pass; with a null model the
		// four strings stay null.
		if ((dirtyFlags & 0x3L) != 0) {
			if (model != null) {
				modelSendingCurrency = model.getSending_currency();
				modelReceivingCountryUrl = model.getReceiving_country_url();
				modelReceivingCurrency = model.getReceiving_currency();
				modelSendingCountryUrl = model.getSending_country_url();
			}
		}
		// Only a full refresh rewrites these fixed keys, so setTransaction alone, with flags 0x1,
		// skips them because 0x1 & 0x2 is zero.
		if ((dirtyFlags & 0x2L) != 0) {
			ViewBindings.setTranslatedText(this.payButton, "international.transfer.amount.pay.btn");
			ViewBindings.setTranslatedText(this.pointInstructionText, "msg.point.instruction3");
			ViewBindings.setTranslatedText(this.paybackTitleText, "international.transfer.amount.payback.title");
			ViewBindings.setTranslatedText(this.useAllWalletButton, "international.transfer.amount.wallet.btn.useAll");
			ViewBindings.setTranslatedText(this.inclusiveFeeLabel, "label.inclusiveOfCoinshotFee");
			ViewBindings.setTranslatedText(this.inputAmountLabel, "label.inputTransferAmount");
			ViewBindings.setTranslatedText(this.othersPayoutTimeLabel, "label.othersPayoutTime");
			ViewBindings.setTranslatedText(this.payoutTimeLabel, "label.payoutTime");
			ViewBindings.setTranslatedText(this.purposeLabel, "label.purpose");
			ViewBindings.setTranslatedText(this.receivingLabel, "label.receiving");
			ViewBindings.setTranslatedText(this.sendingLabel, "label.sending");
			ViewBindings.setTranslatedText(this.stepTwoLabel, "international.transfer.nav.step2");
			ViewBindings.setTranslatedText(this.sendingAmountLabel, "label.sendingAmount");
			ViewBindings.setTranslatedText(this.summaryLabel, "label.summary");
			ViewBindings.setTranslatedText(this.historyTitleLabel, "myhistory.international");
			ViewBindings.setTranslatedText(this.totalLabel, "label.total");
			ViewBindings.setTranslatedText(this.walletTitleLabel, "international.transfer.amount.wallet.title");
			ViewBindings.setTranslatedText(this.youWillGetLabel, "label.youWillGet");
		}
		// For example, after setTransaction the flags are 0x1, so only the two images and two
		// currency texts below are updated, using the values read above.
		if ((dirtyFlags & 0x3L) != 0) {
			ViewBindings.loadImage(this.receivingCountryImage, modelReceivingCountryUrl);
			ViewBindings.loadImage(this.sendingCountryImage, modelSendingCountryUrl);
			// The data-binding adapter compares the new text with the current one and leaves the
			// view alone when they are the same.
			androidx.databinding.adapters.TextViewBindingAdapter.setText(this.receivingCurrencyText, modelReceivingCurrency);
			androidx.databinding.adapters.TextViewBindingAdapter.setText(this.sendingCurrencyText, modelSendingCurrency);
		}
	}
}
