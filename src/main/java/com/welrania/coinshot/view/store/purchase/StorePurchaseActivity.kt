/*
 * Shows the purchase form for one store product and hands the purchase to its presenter. The
 * presenter loads the product detail and the wallet info and reports them back through
 * showProductDetail and showWalletInfo. The user picks a quantity from 1 to 5, and the total shown
 * is the unit price times the quantity. The purchase button passes phone, message, quantity and
 * product id to presenter.showNoAutoDebitDialog. Listeners, texts and data loading are set up in
 * onStart2, a view callback that this activity's own lifecycle methods never call; onResume only
 * hands the activity to presenter.onResult. A static instance lets other screens finish this
 * activity.
 */
package com.welrania.coinshot.view.store.purchase

import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.bumptech.glide.Glide
import com.welrania.coinshot.R
import com.welrania.coinshot.data.StoreProduct
import com.welrania.coinshot.data.WalletInfo
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.RegisterCheck
import com.welrania.coinshot.util.TextFormatter
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.google.android.material.navigation.NavigationView

import java.util.regex.Pattern

import org.koin.android.ext.android.inject

class StorePurchaseActivity : AppCompatActivity(), PurchaseView {

    companion object {

        /**
         * Points at the most recently created purchase screen. PurchasePasswordPresenter reads it
         * to close this screen after a purchase ends.
         */
        private var instance : StorePurchaseActivity? = null
        fun getInstance() : StorePurchaseActivity? {
            return instance
        }
    }

    lateinit var presenter: PurchasePresenter

    /**
     * The presenter can register itself, replacing the one built in onCreate.
     */
    override fun onItem(item: PurchasePresenter) { presenter = item }
    /**
     * Unit price from the last showProductDetail call. Until then it is 0, so quantity changes
     * show a total of 0.
     */
    private var price = 0.toLong()

    /**
     * Resolved by Koin on first use.
     */
    private val retrofitServiceLazy : Lazy<RetrofitService> = inject()
    private fun getRetrofitService() : RetrofitService {
        return retrofitServiceLazy.value
    }

    private val strings = MessageLoader

    /**
     * Rejects an inserted chunk when any of its characters falls outside the allowed set, by
     * returning "" instead of it. Returning null keeps the text unchanged.
     */
    private val phoneFilter = InputFilter { source, start, end, dest, dstart, dend ->
        val ps = Pattern.compile("^[a-zA-Z0-9.,`';:@#\$%!?^&*()~></=+\\u318D\\u119E\\u11A2\\u2022\\u2025a\\u00B7\\uFE55\\s]+\$")
        if (!ps.matcher(source).matches()) {
            ""
        } else {
            null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_purchase)

        // The activity serves as both the context and the view.
        presenter = PurchasePresenterImpl(this, this, getRetrofitService())

        instance = this
    }

    override fun onStart2() {

        // Paired with RegisterCheck.unregister in onDestroy.
        RegisterCheck.register(getRetrofitService(), this, "store")

        setupClickListeners()
        setupTexts()

        // A missing id becomes an empty string.
        presenter.getProductDetail(intent.getStringExtra("id") ?: "")
        presenter.getWalletInfo()

        val navigationView = findViewById<NavigationView>(R.id.navView)
        NavigationHeaderBinder2.bind(navigationView, this, getRetrofitService())

    }

    private fun setupClickListeners() {

        findViewById<ImageView>(R.id.ivPlus).setOnClickListener {
            var num = findViewById<TextView>(R.id.tvCount).text.toString().toInt()
            // Capped at 5. Pressing plus at 5 leaves 5.
            if (num < 5) {
                num ++
                findViewById<TextView>(R.id.tvCount).text = num.toString()
            } else {
                findViewById<TextView>(R.id.tvCount).text = "5"
            }

            // For example, price 10000 and quantity 3 show formatAmountInput("30000") + " KRW".
            findViewById<TextView>(R.id.tvAmount).text = TextFormatter.formatAmountInput((price*num).toString()) + " KRW"
        }

        findViewById<ImageView>(R.id.ivMinus).setOnClickListener {
            var num = findViewById<TextView>(R.id.tvCount).text.toString().toInt()
            // Floor of 1. Pressing minus at 1 leaves 1.
            if (num > 1) {
                num --
                findViewById<TextView>(R.id.tvCount).text = num.toString()
            } else {
                findViewById<TextView>(R.id.tvCount).text = "1"
            }

            findViewById<TextView>(R.id.tvAmount).text = TextFormatter.formatAmountInput((price*num).toString()) + " KRW"
        }

        findViewById<Button>(R.id.btnPurchase).setOnClickListener {
            val phone = findViewById<EditText>(R.id.etPhone).text.toString().trim()
            // The trimmed text is used only for the empty check; the untrimmed text is what gets
            // sent.
            if (phone != "") {
                presenter.showNoAutoDebitDialog(
                    findViewById<EditText>(R.id.etPhone).text.toString(),
                    findViewById<EditText>(R.id.etMessage).text.toString(),  // message
                    findViewById<TextView>(R.id.tvCount).text.toString().toInt(),
                    intent.getStringExtra("id") ?: ""
                )
            } else {
                strings.showErrorMessage(this, "signup.message.phoneVerification.invalid")
            }
        }
    }

    private fun setupTexts() {
        strings.setMessage(this, "store.payment.title", findViewById(R.id.tvTitle))
        strings.setMessage(this, "store.payment.quantity", findViewById(R.id.tvCountTitle))
        strings.setMessage(this, "store.payment.totalAmount", findViewById(R.id.tvAmountTitle))

        strings.setMessage(this, "store.payment.phone", findViewById(R.id.tvPhoneTitle))
        strings.setMessage(this, "store.payment.phone.required", findViewById(R.id.tvPhoneMust))

        strings.setEditHintMessage(this, "store.payment.phone", findViewById(R.id.etPhone))

        strings.setEditHintMessage(this, "store.payment.message", findViewById(R.id.etMessage))

        strings.setMessage(this, "store.payment.info.1", findViewById(R.id.tvInfo1))
        strings.setMessage(this, "store.payment.info.2", findViewById(R.id.tvInfo2))

        strings.setMessage(this, "wallet.title", findViewById(R.id.tvWalletTitle))

        strings.setMessage(this, "wallet.charge.autoCharge", findViewById(R.id.tvAutoCharge))

        strings.setMessage(this, "btn.payment", findViewById(R.id.btnPurchase))

        // 메시지 형식에 특수문자 제한
        findViewById<EditText>(R.id.etMessage).filters = arrayOf(phoneFilter)

    }

    override fun showProductDetail(detail : StoreProduct) {
        findViewById<TextView>(R.id.tvProductName).text = detail.name
        findViewById<TextView>(R.id.tvProductPrice).text = TextFormatter.formatAmountInput(detail.total_price.toString()) + " KRW"
        // Uses the quantity shown at that moment, so a count changed before the detail arrived is
        // included. Both !! calls throw if total_price is null.
        findViewById<TextView>(R.id.tvAmount).text = TextFormatter.formatAmountInput((detail.total_price!! * findViewById<TextView>(R.id.tvCount).text.toString().toInt()).toString()) + " KRW"
        price = detail.total_price!!

        Glide.with(this).load(detail.goods_img).into(findViewById<ImageView>(R.id.ivProduct))
    }

    override fun showWalletInfo(info: WalletInfo) {
        findViewById<TextView>(R.id.tvWalletAccount).text = info.wallet_account_num
        findViewById<TextView>(R.id.tvWalletBalance).text = TextFormatter.formatAmountInput(info.balance.toString()) + " KRW"

        // The auto-charge row is shown only when the wallet has auto_withdraw set.
        if (info.auto_withdraw) {
            findViewById<ConstraintLayout>(R.id.layoutAutoCharge).visibility = View.VISIBLE
        } else {
            findViewById<ConstraintLayout>(R.id.layoutAutoCharge).visibility = View.GONE
        }
    }

    override fun onBackPressed() {

        // The menu drawer opens from the END edge.
        if (findViewById<DrawerLayout>(R.id.drawerStorePurchase)
                .isDrawerOpen(GravityCompat.END)) {
            findViewById<DrawerLayout>(R.id.drawerStorePurchase)
                .closeDrawer(GravityCompat.END)         // 메뉴가 열린 상태면 메뉴 접기
        } else {
            super.onBackPressed() // 메뉴 닫혀 있는 상태면 평소와 동일하게 back.
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one after onCreate.
        presenter.onResult(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the presenter's pending requests so their callbacks do not touch a destroyed
        // activity.
        presenter.cancelRequests()

        RegisterCheck.unregister()

        // The identity check keeps an older instance's destruction from clearing a newer
        // instance's reference.
        if (instance === this) {
            instance = null
        }
    }

}
