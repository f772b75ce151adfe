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
import com.welrania.coinshot.ViewIds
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

    /**
     * Keeps the most recently created instance so the password screen can finish this screen after
     * a purchase result.
     */
    companion object {

        private var instance : StorePurchaseActivity? = null
        fun getInstance() : StorePurchaseActivity? {
            return instance
        }
    }

    lateinit var presenter: PurchasePresenter

    override fun onItem(item: PurchasePresenter) { presenter = item }
    /**
     * The price stays 0 until showProductDetail runs, so earlier taps on plus or minus show a
     * total of 0.
     */
    private var price = 0.toLong()

    private val retrofitServiceLazy : Lazy<RetrofitService> = inject()
    private fun getRetrofitService() : RetrofitService {
        return retrofitServiceLazy.value
    }

    private val strings = MessageLoader

    /**
     * Returning "" drops the whole inserted chunk if any character falls outside the allowed set.
     * Returning null keeps the input as typed.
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

        presenter = PurchasePresenterImpl(this, this, getRetrofitService())

        instance = this
    }

    override fun onStart2() {

        RegisterCheck.register(getRetrofitService(), this, "store")

        setupClickListeners()
        setupTexts()

        presenter.getProductDetail(intent.getStringExtra("id") ?: "")
        presenter.getWalletInfo()

        val navigationView = findViewById<NavigationView>(ViewIds.navView)
        NavigationHeaderBinder2.bind(navigationView, this, getRetrofitService())

    }

    private fun setupClickListeners() {

        // The quantity stays within 1..5. The total is price times quantity, so a price of 10000
        // with quantity 3 gives 30000 before formatting.
        findViewById<ImageView>(ViewIds.ivPlus).setOnClickListener {
            // This assumes tvCount always holds a plain integer.
            var num = findViewById<TextView>(ViewIds.tvCount).text.toString().toInt()
            if (num < 5) {
                num ++
                findViewById<TextView>(ViewIds.tvCount).text = num.toString()
            } else {
                findViewById<TextView>(ViewIds.tvCount).text = "5"
            }

            findViewById<TextView>(ViewIds.tvAmount).text = TextFormatter.formatAmountInput((price*num).toString()) + " KRW"
        }

        findViewById<ImageView>(ViewIds.ivMinus).setOnClickListener {
            var num = findViewById<TextView>(ViewIds.tvCount).text.toString().toInt()
            if (num > 1) {
                num --
                findViewById<TextView>(ViewIds.tvCount).text = num.toString()
            } else {
                findViewById<TextView>(ViewIds.tvCount).text = "1"
            }

            findViewById<TextView>(ViewIds.tvAmount).text = TextFormatter.formatAmountInput((price*num).toString()) + " KRW"
        }

        findViewById<Button>(ViewIds.btnPurchase).setOnClickListener {
            // The trimmed value is used only for the empty check. The untrimmed text is what goes
            // to the presenter.
            val phone = findViewById<EditText>(ViewIds.etPhone).text.toString().trim()
            if (phone != "") {
                presenter.showNoAutoDebitDialog(
                    findViewById<EditText>(ViewIds.etPhone).text.toString(),
                    findViewById<EditText>(ViewIds.etMessage).text.toString(),  // message
                    findViewById<TextView>(ViewIds.tvCount).text.toString().toInt(),
                    intent.getStringExtra("id") ?: ""
                )
            } else {
                strings.showErrorMessage(this, "signup.message.phoneVerification.invalid")
            }
        }
    }

    private fun setupTexts() {
        strings.setMessage(this, "store.payment.title", findViewById(ViewIds.tvTitle))
        strings.setMessage(this, "store.payment.quantity", findViewById(ViewIds.tvCountTitle))
        strings.setMessage(this, "store.payment.totalAmount", findViewById(ViewIds.tvAmountTitle))

        strings.setMessage(this, "store.payment.phone", findViewById(ViewIds.tvPhoneTitle))
        strings.setMessage(this, "store.payment.phone.required", findViewById(ViewIds.tvPhoneMust))

        strings.setEditHintMessage(this, "store.payment.phone", findViewById(ViewIds.etPhone))

        strings.setEditHintMessage(this, "store.payment.message", findViewById(ViewIds.etMessage))

        strings.setMessage(this, "store.payment.info.1", findViewById(ViewIds.tvInfo1))
        strings.setMessage(this, "store.payment.info.2", findViewById(ViewIds.tvInfo2))

        strings.setMessage(this, "wallet.title", findViewById(ViewIds.tvWalletTitle))

        strings.setMessage(this, "wallet.charge.autoCharge", findViewById(ViewIds.tvAutoCharge))

        strings.setMessage(this, "btn.payment", findViewById(ViewIds.btnPurchase))

        // 메시지 형식에 특수문자 제한
        findViewById<EditText>(ViewIds.etMessage).filters = arrayOf(phoneFilter)

    }

    override fun showProductDetail(detail : StoreProduct) {
        findViewById<TextView>(ViewIds.tvProductName).text = detail.name
        findViewById<TextView>(ViewIds.tvProductPrice).text = TextFormatter.formatAmountInput(detail.total_price.toString()) + " KRW"
        findViewById<TextView>(ViewIds.tvAmount).text = TextFormatter.formatAmountInput((detail.total_price!! * findViewById<TextView>(ViewIds.tvCount).text.toString().toInt()).toString()) + " KRW"
        // total_price must be non-null here, otherwise the assertion throws.
        price = detail.total_price!!

        Glide.with(this).load(detail.goods_img).into(findViewById<ImageView>(ViewIds.ivProduct))
    }

    override fun showWalletInfo(info: WalletInfo) {
        findViewById<TextView>(ViewIds.tvWalletAccount).text = info.wallet_account_num
        findViewById<TextView>(ViewIds.tvWalletBalance).text = TextFormatter.formatAmountInput(info.balance.toString()) + " KRW"

        // The auto-charge section is shown only when the wallet has automatic withdrawal on.
        if (info.auto_withdraw) {
            findViewById<ConstraintLayout>(ViewIds.layoutAutoCharge).visibility = View.VISIBLE
        } else {
            findViewById<ConstraintLayout>(ViewIds.layoutAutoCharge).visibility = View.GONE
        }
    }

    override fun onBackPressed() {

        if (findViewById<DrawerLayout>(ViewIds.drawerStorePurchase)
                .isDrawerOpen(GravityCompat.END)) {
            findViewById<DrawerLayout>(ViewIds.drawerStorePurchase)
                .closeDrawer(GravityCompat.END)         // 메뉴가 열린 상태면 메뉴 접기
        } else {
            super.onBackPressed() // 메뉴 닫혀 있는 상태면 평소와 동일하게 back.
        }
    }

    override fun onResume() {
        super.onResume()
        // Hands this screen to the presenter again on every resume.
        presenter.onResult(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any in-flight request before the listener registration is removed.
        presenter.cancelRequests()

        RegisterCheck.unregister()

        if (instance === this) {
            instance = null
        }
    }

}
