/*
 * Binds the deposit detail layout. mapBindings fills 50 slots, and the constructor passes them to
 * the parent binding, clears the layout tags of the root and of the 26 views that get text, and
 * schedules a first rebind. executeBindings then writes a fixed key into each of those 26 views
 * through ViewBindings.setTranslatedText. After construction only bit 0x02 is ever set, so each
 * rebind rewrites every label; there are no bound variables and no per-view dirty bits.
 */
package com.welrania.coinshot.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.welrania.coinshot.R;
import com.welrania.coinshot.util.ViewBindings;

public class DepositDetailBinding extends CompleteFragmentBinding {

    private static final ViewDataBinding.IncludedLayouts INCLUDES = null;

    /**
     * Ids map to slots 27 to 49, while mapBindings fills slots 1 to 26 from the views' binding
     * tags in the layout, and slot 0 is the root.
     */
    private static final SparseIntArray VIEW_IDS;

    static {
        VIEW_IDS = new SparseIntArray();

        VIEW_IDS.put(R.id.scrollView, 27);

        VIEW_IDS.put(R.id.imgStep, 28);

        VIEW_IDS.put(R.id.depositTimeLayout, 29);

        VIEW_IDS.put(R.id.tvDate, 30);

        VIEW_IDS.put(R.id.tvBank, 31);

        VIEW_IDS.put(R.id.tvAccountNum, 32);

        VIEW_IDS.put(R.id.tvAccountHolder, 33);

        VIEW_IDS.put(R.id.tvDepositAmount, 34);

        VIEW_IDS.put(R.id.line, 35);

        VIEW_IDS.put(R.id.imgWarn, 36);

        VIEW_IDS.put(R.id.recipientLayout, 37);

        VIEW_IDS.put(R.id.tvName, 38);

        VIEW_IDS.put(R.id.tvRecipientBank, 39);

        VIEW_IDS.put(R.id.tvRecipientNumber, 40);

        VIEW_IDS.put(R.id.tvReceiveAmount, 41);

        VIEW_IDS.put(R.id.tvCountry, 42);

        VIEW_IDS.put(R.id.tvCity, 43);

        VIEW_IDS.put(R.id.tvState, 44);

        VIEW_IDS.put(R.id.failLayout, 45);

        VIEW_IDS.put(R.id.imgError, 46);

        VIEW_IDS.put(R.id.tvFailContent, 47);

        VIEW_IDS.put(R.id.imgSupport, 48);

        VIEW_IDS.put(R.id.supportLayout, 49);
    }

    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    /**
     * Starts at -1, but markAllDirty in the constructor replaces it with 0x02 before any rebind
     * can run.
     */
    private long dirtyFlags = -1L;

    public DepositDetailBinding(androidx.databinding.DataBindingComponent component, View root) {

        // The slot count must exceed the highest index used: 50 covers 0 to 49, and 49 is
        // supportLayout, so a new index of 50 needs this count raised.
        this(component, root, ViewDataBinding.mapBindings(component, root, 50, INCLUDES, VIEW_IDS));
    }

    private DepositDetailBinding(androidx.databinding.DataBindingComponent component, View root, Object[] bindings) {

        // Arguments follow the parent constructor's parameter order, not slot order: slot 10 goes
        // first and slot 29, depositTimeLayout by id, fifth. A type mismatch throws
        // ClassCastException, but two views of the same type swapped bind silently to the wrong
        // fields.
        super(component, root, 0,
                (android.widget.Button) bindings[10],
                (android.widget.Button) bindings[25],
                (android.widget.Button) bindings[26],
                (android.widget.Button) bindings[9],
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[29],
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[45],
                (android.widget.ImageView) bindings[46],
                (android.widget.ImageView) bindings[28],
                (android.widget.ImageView) bindings[48],
                (android.widget.ImageView) bindings[36],
                (android.widget.ImageView) bindings[35],
                (androidx.constraintlayout.widget.ConstraintLayout) bindings[37],
                (androidx.core.widget.NestedScrollView) bindings[27],
                (android.widget.FrameLayout) bindings[49],
                (android.widget.TextView) bindings[33],
                (android.widget.TextView) bindings[7],
                (android.widget.TextView) bindings[32],
                (android.widget.TextView) bindings[6],
                (android.widget.TextView) bindings[31],
                (android.widget.TextView) bindings[5],
                (android.widget.TextView) bindings[43],
                (android.widget.TextView) bindings[21],
                (android.widget.TextView) bindings[42],
                (android.widget.TextView) bindings[20],
                (android.widget.TextView) bindings[30],
                (android.widget.TextView) bindings[34],
                (android.widget.TextView) bindings[8],
                (android.widget.TextView) bindings[4],
                (android.widget.TextView) bindings[3],
                (android.widget.TextView) bindings[47],
                (android.widget.TextView) bindings[23],
                (android.widget.TextView) bindings[14],
                (android.widget.TextView) bindings[38],
                (android.widget.TextView) bindings[16],
                (android.widget.TextView) bindings[41],
                (android.widget.TextView) bindings[19],
                (android.widget.TextView) bindings[39],
                (android.widget.TextView) bindings[17],
                (android.widget.TextView) bindings[40],
                (android.widget.TextView) bindings[18],
                (android.widget.TextView) bindings[15],
                (android.widget.TextView) bindings[44],
                (android.widget.TextView) bindings[22],
                (android.widget.TextView) bindings[2],
                (android.widget.TextView) bindings[24],
                (android.widget.TextView) bindings[1],
                (android.widget.TextView) bindings[11],
                (android.widget.TextView) bindings[12],
                (android.widget.TextView) bindings[13]);

        // Each of the 26 tagged slots, 1 to 26, has its layout tag removed once mapping is done,
        // which frees the view tag for other use.
        this.copyButton.setTag(null);

        this.historyButton.setTag(null);

        this.homeButton.setTag(null);

        this.shareButton.setTag(null);

        // Slot 0 is the layout root, and this cast throws if the root is not a ConstraintLayout.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];

        this.rootLayout.setTag(null);

        this.accountHolderText.setTag(null);

        this.accountNumberText.setTag(null);

        this.bankNameText.setTag(null);

        this.recipientCityText.setTag(null);

        this.recipientCountryText.setTag(null);

        this.depositAmountText.setTag(null);

        this.depositUntilText.setTag(null);

        this.paymentDetailsText.setTag(null);

        this.failedToWithdrawText.setTag(null);

        this.vAccountMessageText.setTag(null);

        this.recipientNameText.setTag(null);

        this.receivingAmountText.setTag(null);

        this.bankText.setTag(null);

        this.accountNumberValueText.setTag(null);

        this.recipientInfoText.setTag(null);

        this.recipientStateText.setTag(null);

        this.categoryText.setTag(null);

        this.supportTitleText.setTag(null);

        this.internationalText.setTag(null);

        this.vAccount2Text.setTag(null);

        this.vAccount3Text.setTag(null);

        this.vAccount4Text.setTag(null);

        // setRootTag attaches this binding to the root view, and markAllDirty comes last so the
        // first rebind sees every view already assigned.
        setRootTag(root);
        markAllDirty();
    }

    @Override
    protected void executeBindings() {

        long dirtyFlags;

        synchronized (this) {

            // Reading and clearing in one synchronized block means a markAllDirty arriving after
            // this point sets the bit again and triggers another rebind instead of being lost.
            dirtyFlags = this.dirtyFlags;

            this.dirtyFlags = 0;
        }

        // markAllDirty sets 0x02, so 0x02 & 0x02 = 2 and every label below is written; with flags
        // 0 nothing is touched.
        if ((dirtyFlags & 0x02L) != 0) {

            // Each view gets a fixed key string, and the text shown is whatever
            // ViewBindings.setTranslatedText derives from that key.
            ViewBindings.setTranslatedText(this.copyButton, "label.copy");

            ViewBindings.setTranslatedText(this.historyButton, "label.history");

            ViewBindings.setTranslatedText(this.homeButton, "label.home");

            ViewBindings.setTranslatedText(this.shareButton, "label.share");

            ViewBindings.setTranslatedText(this.accountHolderText, "label.accountHolder");

            ViewBindings.setTranslatedText(this.accountNumberText, "label.accountNumber");

            ViewBindings.setTranslatedText(this.bankNameText, "label.bankName");

            ViewBindings.setTranslatedText(this.recipientCityText, "label.recipientCity");

            ViewBindings.setTranslatedText(this.recipientCountryText, "label.recipientCountry");

            ViewBindings.setTranslatedText(this.depositAmountText, "label.depositAmount");

            ViewBindings.setTranslatedText(this.depositUntilText, "label.depositUntil");

            ViewBindings.setTranslatedText(this.paymentDetailsText, "label.paymentDetails");

            ViewBindings.setTranslatedText(this.failedToWithdrawText, "label.failedToWithdraw");

            ViewBindings.setTranslatedText(this.vAccountMessageText, "msg.transfer.vAccount1");

            ViewBindings.setTranslatedText(this.recipientNameText, "label.recipientName");

            ViewBindings.setTranslatedText(this.receivingAmountText, "label.receivingAmount");

            ViewBindings.setTranslatedText(this.bankText, "label.bank");

            // This is the same key as accountNumberText above, so both views show the same label.
            ViewBindings.setTranslatedText(this.accountNumberValueText, "label.accountNumber");

            ViewBindings.setTranslatedText(this.recipientInfoText, "label.recipientInfo");

            ViewBindings.setTranslatedText(this.recipientStateText, "label.recipientState");

            // From here the keys also use category., support. and myhistory. prefixes, and the
            // vAccount message is spread over four views, numbered 1 to 4.
            ViewBindings.setTranslatedText(this.categoryText, "category.3");

            ViewBindings.setTranslatedText(this.supportTitleText, "support.title");

            ViewBindings.setTranslatedText(this.internationalText, "myhistory.international");

            ViewBindings.setTranslatedText(this.vAccount2Text, "msg.transfer.vAccount2");

            ViewBindings.setTranslatedText(this.vAccount3Text, "msg.transfer.vAccount3");

            ViewBindings.setTranslatedText(this.vAccount4Text, "msg.transfer.vAccount4");
        }
    }

    @Override
    public boolean hasPendingBindings() {

        // Returns true from markAllDirty until executeBindings resets the flags, so a freshly
        // built binding reports pending work.
        synchronized (this) {

            return dirtyFlags != 0;
        }
    }

    public void markAllDirty() {

        synchronized (this) {

            // Plain assignment discards any other bits, which is harmless because 0x02 is the only
            // bit executeBindings tests.
            dirtyFlags = 0x02L;
        }

        requestRebind();
    }
}
