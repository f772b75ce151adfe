package com.welrania.coinshot.view.store;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.welrania.coinshot.R;
import com.welrania.coinshot.view.ScreenTest;
import com.welrania.coinshot.view.store.detail.StoreProductDetailActivity;
import com.welrania.coinshot.view.store.password.StorePasswordActivity;
import com.welrania.coinshot.view.store.purchase.StorePurchaseActivity;
import com.welrania.coinshot.view.store.purchase.StorePurchaseCompleteActivity;

/** J52: a gift coupon bought with the wallet (3 x 4,500 KRW), and the purchase form's rules. */
public class StoreMainActivityTest extends ScreenTest {
    private static final int[] KEYS = {R.id.key1, R.id.key2, R.id.key3, R.id.key4, R.id.key5, R.id.key6};

    @Before
    public void walletAndPin() {
        user.pin = "123456";
        backend.wallet.credit(user, 50000, "CHARGE", "AUTO_DEBIT");
    }

    private Activity purchaseForm() throws Exception {
        Activity store = open(StoreMainActivity.class, new Intent());
        RecyclerView products = store.findViewById(R.id.rv_product);
        waitFor(() -> products.getAdapter() != null && products.getAdapter().getItemCount() > 0);
        row(products, 0).findViewById(R.id.productItemLayout).performClick();
        Activity detail = next(StoreProductDetailActivity.class);
        tap(detail, R.id.btnPurchase);
        Activity form = next(StorePurchaseActivity.class);
        waitText(form, R.id.tvProductName, "Americano");
        return form;
    }

    @Test
    public void couponIsBoughtWithTheWallet() throws Exception {
        Activity form = purchaseForm();
        tap(form, R.id.ivPlus);
        tap(form, R.id.ivPlus);
        assertEquals("13,500 KRW", text(form, R.id.tvAmount));
        ((EditText) form.findViewById(R.id.etPhone)).setText("01012345678");
        tap(form, R.id.btnPurchase);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        Activity pin = next(StorePasswordActivity.class);
        for (int key : KEYS) tap(pin, key);
        started(StorePurchaseCompleteActivity.class);
        assertEquals(50000 - 13500, service.getWalletInfo().blockingFirst().getBalance());
    }

    @Test
    public void formKeepsQuantityWithinOneToFiveNeedsAPhoneAndFiltersTheMessage() throws Exception {
        messages("signup.message.phoneVerification.invalid");
        Activity form = purchaseForm();
        tap(form, R.id.ivMinus);
        assertEquals("1", text(form, R.id.tvCount));
        for (int i = 0; i < 6; i++) tap(form, R.id.ivPlus);
        assertEquals("5", text(form, R.id.tvCount));
        assertEquals("22,500 KRW", text(form, R.id.tvAmount));

        EditText message = form.findViewById(R.id.etMessage);
        message.setText("Happy day!");
        message.append("\u2764");
        assertEquals("Happy day!", message.getText().toString());

        tap(form, R.id.btnPurchase);
        waitToast("signup.message.phoneVerification.invalid");
    }
}
