/*
 * Buys an Americano coupon from the store, reached by search or through a category and brand, and
 * tests the purchase form. walletAndPin gives the backend user a PIN and a 50,000 credit before
 * each test. purchaseForm walks to the product detail and opens the purchase form. The purchase
 * test then pays with the PIN keypad and finds the coupon in the cart with its resend control. The
 * form test checks the quantity limits, the message filter and the phone requirement.
 */
package com.welrania.coinshot.view.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import com.welrania.coinshot.R;
import com.welrania.coinshot.view.ScreenTest;
import com.welrania.coinshot.view.store.brand.StoreBrandActivity;
import com.welrania.coinshot.view.store.detail.StoreProductDetailActivity;
import com.welrania.coinshot.view.store.password.StorePasswordActivity;
import com.welrania.coinshot.view.store.purchase.StorePurchaseActivity;
import com.welrania.coinshot.view.store.purchase.StorePurchaseCompleteActivity;

/** A gift coupon bought with the wallet (3 x 4,500 KRW) and then offered for resending, and the purchase form's rules. */
public class StoreMainActivityTest extends ScreenTest {
    /**
     * The six keypad keys, tapped in this order to enter the PIN.
     */
    private static final int[] KEYS = {R.id.key1, R.id.key2, R.id.key3, R.id.key4, R.id.key5, R.id.key6};

    /**
     * The PIN and a 50,000 wallet credit come before every test, so the purchase below leaves
     * 50,000 - 13,500 = 36,500.
     */
    @Before
    public void walletAndPin() {
        user.pin = "123456";
        backend.wallet.credit(user, 50000, "CHARGE", "AUTO_DEBIT");
    }

    /** The first product row of a list, once it holds count rows: its name is read, then it is tapped. */
    private void tapProduct(RecyclerView products, int count) throws Exception {
        // The list must hold exactly count rows before its first row is read, and that row must be
        // the Americano.
        waitFor(() -> products.getAdapter() != null && products.getAdapter().getItemCount() == count);
        View product = row(products, 0);
        assertEquals("Americano", ((TextView) product.findViewById(R.id.productName)).getText().toString());
        product.findViewById(R.id.productItemLayout).performClick();
    }

    /** The Americano's purchase form, reached by a search, or by the Cafe category and its brand. */
    private Activity purchaseForm(boolean bySearch) throws Exception {
        // messages() is called with no keys here; the form test registers its own key before
        // calling this.
        messages();
        Activity store = open(StoreMainActivity.class, new Intent());
        if (bySearch) {
            EditText search = store.findViewById(R.id.etSearch);
            search.setText("americano");
            // onEditorAction with IME_ACTION_SEARCH acts as the keyboard's search key.
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            tapProduct(store.findViewById(R.id.searchRecycler), 1);
        } else {
            RecyclerView categories = store.findViewById(R.id.rv_category);
            // Three categories must be loaded, and the first is expected to be Cafe.
            waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() == 3);
            View cafe = row(categories, 0);
            // the name is a message, which arrives after the row is bound
            waitFor(() -> "Cafe".equals(((TextView) cafe.findViewById(R.id.tv_name)).getText().toString()));
            cafe.findViewById(R.id.layout_category).performClick();
            Activity brands = next(StoreBrandActivity.class);
            RecyclerView strip = brands.findViewById(R.id.brandRecycler);
            RecyclerView products = brands.findViewById(R.id.productRecycler);
            // The brand strip holds one brand and the product list already has an adapter before
            // the brand is chosen.
            waitFor(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 1 && products.getAdapter() != null);
            // The adapter is kept so that the wait below can see it replaced once the brand's
            // products arrive.
            RecyclerView.Adapter<?> recommended = products.getAdapter();
            row(strip, 0).findViewById(R.id.brandItemLayout).performClick();
            waitFor(() -> products.getAdapter() != recommended);
            // The chosen brand's list has two products, with the Americano first.
            tapProduct(products, 2);
        }
        Activity detail = next(StoreProductDetailActivity.class);
        tap(detail, R.id.btnPurchase);
        Activity form = next(StorePurchaseActivity.class);
        // The form has loaded the product once its name label reads Americano.
        waitText(form, R.id.tvProductName, "Americano");
        return form;
    }

    @Test
    public void couponIsBoughtWithTheWallet() throws Exception {
        Activity form = purchaseForm(false);
        // Two plus taps take the quantity from 1 to 3, and 3 x 4,500 = 13,500 KRW.
        tap(form, R.id.ivPlus);
        tap(form, R.id.ivPlus);
        assertEquals("13,500 KRW", text(form, R.id.tvAmount));
        ((EditText) form.findViewById(R.id.etPhone)).setText("01012345678");
        tap(form, R.id.btnPurchase);
        // The purchase asks for confirmation in a dialog before the PIN screen opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        Activity pin = next(StorePasswordActivity.class);
        for (int key : KEYS) tap(pin, key);
        // a tap after the sixth digit, before the reply, buys nothing more
        tap(pin, KEYS[0]);
        // The completion screen starts only once, after the sixth digit.
        started(StorePurchaseCompleteActivity.class);
        // The wallet balance read back from the service is 50,000 - 13,500 = 36,500.
        assertEquals(50000 - 13500, service.getWalletInfo().blockingFirst().getBalance());

        // The store reopened with the cart extra shows the bought coupon as the only cart row.
        Activity cart = open(StoreMainActivity.class, new Intent().putExtra("cart", true));
        RecyclerView coupons = cart.findViewById(R.id.cartRecycler);
        waitFor(() -> coupons.getAdapter() != null && coupons.getAdapter().getItemCount() == 1);
        // The coupon row offers resending, so its resend layout is visible.
        assertTrue(row(coupons, 0).findViewById(R.id.resendLayout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void formKeepsQuantityWithinOneToFiveNeedsAPhoneAndFiltersTheMessage() throws Exception {
        messages("signup.message.phoneVerification.invalid");
        Activity form = purchaseForm(true);
        // Minus at a quantity of 1 leaves it at 1.
        tap(form, R.id.ivMinus);
        assertEquals("1", text(form, R.id.tvCount));
        // Six plus taps from 1 stop at 5, and 5 x 4,500 = 22,500 KRW.
        for (int i = 0; i < 6; i++) tap(form, R.id.ivPlus);
        assertEquals("5", text(form, R.id.tvCount));
        assertEquals("22,500 KRW", text(form, R.id.tvAmount));

        EditText message = form.findViewById(R.id.etMessage);
        message.setText("Happy day!");
        // The appended heart character is dropped, and the typed text stays as it was.
        message.append("\u2764");
        assertEquals("Happy day!", message.getText().toString());

        // With no phone number entered, the purchase is refused with the phone-verification
        // message.
        tap(form, R.id.btnPurchase);
        waitToast("signup.message.phoneVerification.invalid");
    }
}
