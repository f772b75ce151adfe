/*
 * Shows a completed store purchase from the StoreProduct passed in the "response" extra: its name,
 * price, count, total, phone and goods image. onCreate only sets the layout. All other setup runs
 * in initScreen from onResume, so it repeats each time the activity resumes. Close returns to
 * StoreMainActivity with the activities above it cleared, and the cart button does the same with a
 * cart flag added. Back closes the navigation drawer first if it is open.
 */
package com.welrania.coinshot.view.store.purchase

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.bumptech.glide.Glide
import com.welrania.coinshot.R
import com.welrania.coinshot.data.StoreProduct
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TextFormatter
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.welrania.coinshot.view.store.StoreMainActivity
import com.google.android.material.navigation.NavigationView
import kotlin.LazyThreadSafetyMode
import java.util.Locale
import kotlin.lazy
import org.koin.android.ext.android.get

class StorePurchaseCompleteActivity : AppCompatActivity() {

    /**
     * The service is taken from Koin on first access, which happens when initScreen binds the
     * navigation header.
     */
    private val retrofitService: RetrofitService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { get<RetrofitService>() }
    private val localizer = MessageLoader.Companion

    private fun setPurchaseDetails() {

        // Without the extra, response is null and each ?. gives null; toString then turns the
        // count into the text "null".
        val response = intent.getParcelableExtra<StoreProduct>("response")
        findViewById<TextView>(R.id.tvProductName).text = response?.name
        // The price is turned into a string, formatted, and then followed by " KRW". The total
        // below is handled the same way.
        findViewById<TextView>(R.id.tvPrice).text = TextFormatter.formatAmountInput(response?.price.toString()) + " KRW"
        findViewById<TextView>(R.id.tvCount).text = response?.product_count.toString()
        findViewById<TextView>(R.id.tvDepositAmount).text = TextFormatter.formatAmountInput(response?.total_price.toString()) + " KRW"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This branch needs a non-null phone, since the !! throws when it is missing.
            findViewById<TextView>(R.id.tvPhone).text = PhoneNumberUtils.formatNumber(response?.phone!!, Locale.KOREA.country)
        } else {
            findViewById<TextView>(R.id.tvPhone).text = response?.phone
        }
        Glide.with(this).load(response?.goods_img).into(findViewById<ImageView>(R.id.ivGoods))
    }

    private fun bindButtons() {
        findViewById<Button>(R.id.btnClose).setOnClickListener {
            ActivityNavigator.startPageClearTop(this, StoreMainActivity::class.java)
        }

        findViewById<Button>(R.id.btnCart).setOnClickListener {
            // This intent is built here so the cart flag can be added. CLEAR_TOP finishes the
            // activities above an existing StoreMainActivity.
            val intent = Intent(this@StorePurchaseCompleteActivity, StoreMainActivity::class.java).apply {
                putExtra("cart", true)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            startActivity(intent)
        }
    }

    private fun applyLocalizedTexts() {
        // The three title labels below take a " : " argument through appendMessage, unlike the
        // plain setMessage calls.
        localizer.setMessage(this, "store.payment.complete", findViewById<TextView>(R.id.tvTitle))
        localizer.appendMessage(this, "store.payment.quantity", findViewById<TextView>(R.id.tvCountTitle), " : ")
        localizer.appendMessage(this, "store.payment.totalAmount", findViewById<TextView>(R.id.tvDepositAmountTitle), " : ")
        localizer.appendMessage(this, "store.payment.phone", findViewById<TextView>(R.id.tvPhoneTitle), " : ")
        localizer.setMessage(this, "btn.goto.cart", findViewById<Button>(R.id.btnCart))
        localizer.setMessage(this, "btn.close", findViewById<Button>(R.id.btnClose))
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_purchase_complete)
    }

    override fun onResume() {
        super.onResume()
        initScreen()
    }

    /**
     * Each call sets the click listeners again, and setOnClickListener replaces the earlier
     * listener rather than adding a second one.
     */
    fun initScreen() {
        setPurchaseDetails()
        bindButtons()
        applyLocalizedTexts()
        NavigationHeaderBinder2.bind(
            findViewById<NavigationView>(R.id.navView),
            this,
            retrofitService,
        )
    }

    override fun onBackPressed() {
        // The drawer is opened and closed from the END edge, so that is the side checked here.
        if (findViewById<DrawerLayout>(R.id.drawerStorePurchaseComplete).isDrawerOpen(GravityCompat.END)) {
            findViewById<DrawerLayout>(R.id.drawerStorePurchaseComplete).closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }
}
