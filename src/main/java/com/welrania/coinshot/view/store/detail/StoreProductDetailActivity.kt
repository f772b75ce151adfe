/*
 * Shows one store product: the presenter fetches it by the "id" intent extra and passes the result
 * to showProductDetail, which fills the text, image and coupon section. onCreate builds a
 * StoreProductPresenterImpl, and that presenter's init registers itself through onItem. onResume
 * passes the view to presenter.onResult, which calls back onStart2 to wire the listeners, labels,
 * request and navigation header. The purchase button forwards the same id to
 * StorePurchaseActivity, and a static reference holds the most recently created instance.
 */
package com.welrania.coinshot.view.store.detail

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.bumptech.glide.Glide
import com.welrania.coinshot.R
import com.welrania.coinshot.data.StoreProduct
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TextFormatter
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.welrania.coinshot.view.store.purchase.StorePurchaseActivity
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.inject

/**
 * Screen that shows the details of a store product.
 */
class StoreProductDetailActivity : AppCompatActivity(), StoreProductView {

    /**
     * Injected by Koin and shared with the presenter and the navigation header binder.
     */
    private val retrofitService: RetrofitService by inject()
    private val labels: MessageLoader.Companion = MessageLoader

    /**
     * Set through onItem during onCreate, so it is ready before onResume or onDestroy use it.
     */
    lateinit var presenter: StoreProductPresenter

    private fun setupClickListeners() {
        val activity = this

        // Each header layout shows or hides only its own panel.
        findViewById<ConstraintLayout>(R.id.detailShow).setOnClickListener { toggleDetailPanel(activity, it) }
        findViewById<ConstraintLayout>(R.id.desShow).setOnClickListener { toggleDescriptionPanel(activity, it) }
        findViewById<Button>(R.id.btnPurchase).setOnClickListener { openPurchase(activity, it) }
    }

    private fun bindLabels() {
        labels.setMessage(this, "btn.purchase", findViewById<Button>(R.id.btnPurchase))
        labels.setMessage(this, "store.giftCard", findViewById<TextView>(R.id.tvPriceTitle))
        labels.setMessage(this, "store.giftCard.content", findViewById<TextView>(R.id.tvPriceContent))
        labels.setMessage(this, "store.validity", findViewById<TextView>(R.id.tvDueTitle))
    }

    override fun onStart2() {
        setupClickListeners()
        bindLabels()
        // A missing "id" extra becomes an empty string. Because onStart2 runs from every onResume,
        // the details are requested again each time the screen resumes.
        presenter.getProductDetail(intent.getStringExtra("id").orEmpty())
        val view = findViewById<NavigationView>(R.id.navView)
        NavigationHeaderBinder2.bind(view, this, retrofitService)
    }

    /**
     * Called by the presenter when the request completes, with the last product it emitted.
     */
    override fun showProductDetail(detail: StoreProduct) {
        findViewById<TextView>(R.id.categoryLabel).text = detail.category
        // The brand is framed by arrows, e.g. brand "ABC" shows as "> ABC >".
        findViewById<TextView>(R.id.brandLabel).text = "> " + detail.brand + " >"
        findViewById<TextView>(R.id.productName).text = "${detail.name}"
        findViewById<TextView>(R.id.name).text = detail.name
        // The amount is turned into text before formatting, and the currency suffix is appended
        // after the formatted value.
        findViewById<TextView>(R.id.price).text =
            TextFormatter.formatAmountInput("${detail.total_price}") + " KRW"
        // limit_date is forced non-null with !!, so a product without it throws here before the
        // description, image and coupon are set.
        labels.setMessageWithParams(this, "store.validity.content", findViewById<TextView>(R.id.tvDueContent), listOf(detail.limit_date!!))
        findViewById<TextView>(R.id.desc).text = detail.desc

        Glide.with(this).load(detail.goods_img).into(findViewById<ImageView>(R.id.productImage))

        // The coupon block shows only when money_coupon is exactly true; false or null hides it.
        if (detail.money_coupon == true) findViewById<ConstraintLayout>(R.id.couponLayout).setVisibility(View.VISIBLE) else findViewById<ConstraintLayout>(R.id.couponLayout).setVisibility(View.GONE)
    }

    companion object {
        /**
         * Holds the latest created activity; it is set in onCreate and cleared in onDestroy.
         */
        private var instance: StoreProductDetailActivity? = null

        fun getInstance(): StoreProductDetailActivity? {
            return instance
        }

        /**
         * Flips between VISIBLE and GONE, so a panel left INVISIBLE becomes VISIBLE on the first
         * tap.
         */
        private fun toggleDetailPanel(activity: StoreProductDetailActivity, view: View) {
            val panel = activity.findViewById<ConstraintLayout>(R.id.detailPanel)
            panel.visibility = if (panel.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }

        private fun toggleDescriptionPanel(activity: StoreProductDetailActivity, view: View) {
            val panel = activity.findViewById<ConstraintLayout>(R.id.desPanel)
            panel.visibility = if (panel.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }

        /**
         * Passes on the same "id" extra this screen was opened with, so the purchase screen gets
         * the same product.
         */
        private fun openPurchase(activity: StoreProductDetailActivity, view: View) {
            val intent = Intent(activity, StorePurchaseActivity::class.java)
            intent.putExtra("id", activity.intent.getStringExtra("id"))
            activity.startActivity(intent)
        }
    }

    /**
     * Back first closes the end-side navigation drawer; the activity handles back normally only
     * when that drawer is closed.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawerStoreProductDetail).isDrawerOpen(GravityCompat.END)) {
            findViewById<DrawerLayout>(R.id.drawerStoreProductDetail).closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_detail)
        // The presenter's init already calls onItem with itself, so this second call assigns the
        // same object.
        onItem(StoreProductPresenterImpl(this, this, retrofitService))
        instance = this
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
        // Clears the reference only if no newer instance has replaced it, so destroying an older
        // screen does not wipe a newer one.
        if (instance === this) instance = null
    }

    /**
     * Hands this view to the presenter, which stores it and calls onStart2.
     */
    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }

    override fun onItem(presenter: StoreProductPresenter) {
        this.presenter = presenter
    }
}
