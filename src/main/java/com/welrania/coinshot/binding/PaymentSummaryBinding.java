/*
 * Binds the payment summary layout. mapBindings fills 44 slots, 33 of them by view id and 10 by
 * layout tag, and the constructor passes them to the parent binding in its parameter order. The
 * ten tagged views have their tags cleared and, on each rebind, receive a fixed key through
 * ViewBindings.setTranslatedText. markAllDirty sets the single bit 0x01 that executeBindings
 * tests, so every rebind rewrites all ten labels.
 */
package com.welrania.coinshot.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.welrania.coinshot.R;
import com.welrania.coinshot.util.ViewBindings;

public class PaymentSummaryBinding extends FragmentPaymentBinding {

    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    /**
     * Ids map to slots 11 to 43; slots 1 to 10 hold the views located by tag, and slot 0 is the
     * root.
     */
    private static final SparseIntArray VIEW_IDS;

    static {
        VIEW_IDS = new SparseIntArray();

        VIEW_IDS.put(R.id.scrollView, 11);

        VIEW_IDS.put(R.id.imgStep, 12);

        VIEW_IDS.put(R.id.summaryLayout, 13);

        VIEW_IDS.put(R.id.tvSummaryTitle, 14);

        VIEW_IDS.put(R.id.tvSummaryAmountTitle, 15);

        VIEW_IDS.put(R.id.tvAmount, 16);

        VIEW_IDS.put(R.id.tvFeeTitle, 17);

        VIEW_IDS.put(R.id.tvFee, 18);

        VIEW_IDS.put(R.id.tvEvent, 19);

        VIEW_IDS.put(R.id.tvUsedPointTitle, 20);

        VIEW_IDS.put(R.id.tvUsedPoint, 21);

        VIEW_IDS.put(R.id.lineLayout, 22);

        VIEW_IDS.put(R.id.tvTotalTitle, 23);

        VIEW_IDS.put(R.id.tvTotal, 24);

        VIEW_IDS.put(R.id.tvWalletAmountTitle, 25);

        VIEW_IDS.put(R.id.tvWalletAmount, 26);

        VIEW_IDS.put(R.id.tvRate, 27);

        VIEW_IDS.put(R.id.mainLayout, 28);

        VIEW_IDS.put(R.id.totalLayout, 29);

        VIEW_IDS.put(R.id.tvTotalAmount, 30);

        VIEW_IDS.put(R.id.tvTotalKrw, 31);

        VIEW_IDS.put(R.id.bankLayout, 32);

        VIEW_IDS.put(R.id.bankIcon, 33);

        VIEW_IDS.put(R.id.imgBank, 34);

        VIEW_IDS.put(R.id.walletLayout, 35);

        VIEW_IDS.put(R.id.walletInnerLayout, 36);

        VIEW_IDS.put(R.id.tvWalletBalance, 37);

        VIEW_IDS.put(R.id.etWallet, 38);

        VIEW_IDS.put(R.id.btnWallet, 39);

        VIEW_IDS.put(R.id.autoDebitLayout, 40);

        VIEW_IDS.put(R.id.imgInfo, 41);

        VIEW_IDS.put(R.id.autoIcon, 42);

        VIEW_IDS.put(R.id.imgAuto, 43);
    }

    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    /**
     * Starts at -1, but the constructor's markAllDirty replaces it with 0x01 before any rebind can
     * run.
     */
    private long dirtyFlags = -1L;

    public PaymentSummaryBinding(androidx.databinding.DataBindingComponent component, View root) {
        // 44 slots cover indices 0 to 43, where 43 is imgAuto, the highest id mapped above, so the
        // count must stay one above any index added.
        this(component, root, ViewDataBinding.mapBindings(component, root, 44, INCLUDES, VIEW_IDS));
    }

    private PaymentSummaryBinding(androidx.databinding.DataBindingComponent component, View root, Object[] bindings) {
        // Order follows the parent constructor's parameters, not slot numbers: slot 40,
        // autoDebitLayout, comes first and slot 10, a Button, fifth. A type mismatch throws
        // ClassCastException, while two same-type views swapped bind silently to the wrong fields.
        super(component, root, 0,
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[40],
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[42],
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[33],
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[32],
                (android.widget.Button) bindings[10],
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[39],
                (android.widget.EditText) bindings[38],
                (android.widget.ImageView) bindings[43],
                (android.widget.ImageView) bindings[34],
                (android.widget.ImageView) bindings[41],
                (android.widget.ImageView) bindings[12],
                (android.widget.RelativeLayout) bindings[22],
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[28],
                (androidx.core.widget.NestedScrollView) bindings[11],
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[13],
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[29],
                (android.widget.TextView) bindings[16],
                (android.widget.TextView) bindings[9],
                (android.widget.TextView) bindings[8],
                (android.widget.TextView) bindings[5],
                (android.widget.TextView) bindings[4],
                (android.widget.TextView) bindings[7],
                (android.widget.TextView) bindings[19],
                (android.widget.TextView) bindings[18],
                (android.widget.TextView) bindings[17],
                (android.widget.TextView) bindings[27],
                (android.widget.TextView) bindings[2],
                (android.widget.TextView) bindings[15],
                (android.widget.TextView) bindings[14],
                (android.widget.TextView) bindings[1],
                (android.widget.TextView) bindings[24],
                (android.widget.TextView) bindings[30],
                (android.widget.TextView) bindings[31],
                (android.widget.TextView) bindings[23],
                (android.widget.TextView) bindings[21],
                (android.widget.TextView) bindings[20],
                (android.widget.TextView) bindings[26],
                (android.widget.TextView) bindings[25],
                (android.widget.TextView) bindings[37],
                (android.widget.TextView) bindings[6],
                (android.widget.TextView) bindings[3],
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[36],
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[35]);

        // These ten tag clears match the ten tagged slots and the ten labels written in
        // executeBindings, so a new tagged view has to be added to all three lists.
        this.nextButton.setTag(null);

        // Slot 0 is the layout root, and this cast throws if the root is not a ConstraintLayout.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];

        this.rootLayout.setTag(null);

        this.autoDebitInfoText.setTag(null);

        this.autoDebitLabel.setTag(null);

        this.bankTransferInfoText.setTag(null);

        this.bankTransferLabel.setTag(null);

        this.useAllButton.setTag(null);

        this.paymentMethodLabel.setTag(null);

        this.internationalLabel.setTag(null);

        this.walletLabel.setTag(null);

        this.totalLabel.setTag(null);

        // Attaches this binding to the root, then schedules the first rebind once every view is in
        // place.
        setRootTag(root);
        markAllDirty();
    }

    @Override
    protected void executeBindings() {

        long dirtyFlags;

        // Copying and resetting under the lock means a markAllDirty arriving during the view
        // updates sets the bit again and causes another pass.
        synchronized (this) {

            dirtyFlags = this.dirtyFlags;

            this.dirtyFlags = 0;
        }

        // With flags 0x01, the test 0x01 & 0x01 = 1 holds, so all ten labels are written; with
        // flags 0 nothing happens.
        if ((dirtyFlags & 0x01L) != 0) {

            ViewBindings.setTranslatedText(this.nextButton, "label.next");

            ViewBindings.setTranslatedText(this.autoDebitInfoText, "msg.autoDebit.info1");

            ViewBindings.setTranslatedText(this.autoDebitLabel, "label.paymentMethod.autoDebit");

            ViewBindings.setTranslatedText(this.bankTransferInfoText, "msg.bankTransfer.info1");

            ViewBindings.setTranslatedText(this.bankTransferLabel, "label.paymentMethod.bankTransfer");

            // This key sits under the international transfer wallet group instead of the label.
            // prefix most of the others use.
            ViewBindings.setTranslatedText(this.useAllButton, "international.transfer.amount.wallet.btn.useAll");

            ViewBindings.setTranslatedText(this.paymentMethodLabel, "choose.payment");

            ViewBindings.setTranslatedText(this.internationalLabel, "myhistory.international");

            ViewBindings.setTranslatedText(this.walletLabel, "label.paymentMethod.wallet");

            ViewBindings.setTranslatedText(this.totalLabel, "label.total");
        }
    }

    @Override
    public boolean hasPendingBindings() {

        // Returns true from markAllDirty until executeBindings clears the flags.
        synchronized (this) {

            return dirtyFlags != 0;
        }
    }

    public void markAllDirty() {

        synchronized (this) {

            // Plain assignment is enough because this binding only ever uses the one bit.
            dirtyFlags = 0x01L;
        }

        requestRebind();
    }
}
