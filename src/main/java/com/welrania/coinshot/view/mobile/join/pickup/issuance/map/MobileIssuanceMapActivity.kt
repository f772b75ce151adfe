/*
 * Shows one franchise on a Google map as a marker, with a panel giving its name, region, type,
 * languages, tags, address, phone and opening hours. The franchise arrives in the intent under
 * "issuance". onCreate builds the presenter and requests the map. Each onResume asks the presenter
 * to call back onStart2, which wires the listeners and fills the panel. The map callback and the
 * panel both read the same franchise field, so that extra must be present.
 */
package com.welrania.coinshot.view.mobile.join.pickup.issuance.map

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.MvnoFranchise
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.mobile.join.pickup.issuance.FlagAdapter
import com.welrania.coinshot.view.mobile.join.pickup.issuance.getusim.MobileJoinIssuanceGetUsimActivity
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.inject
import java.util.Locale

class MobileIssuanceMapActivity: AppCompatActivity(), MobileIssuanceMapView, OnMapReadyCallback {

    /**
     * Set through onItem, first from the presenter's init block and again in onCreate; onResume
     * and onDestroy use it, so it must be set before them.
     */
    private lateinit var presenter: MobileIssuanceMapPresenter
    private val messageLoader = MessageLoader
    /**
     * Kept from onMapReady; stays null until the map is ready.
     */
    private var googleMap: GoogleMap? = null
    private val retrofitService: RetrofitService by inject()
    private var franchise: MvnoFranchise? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_mobile_join_issuance_map)

        // The presenter's constructor already calls onItem(this) on this view, so presenter ends
        // up holding the same instance either way.
        onItem(MobileIssuanceMapPresenterImpl(this, this, retrofitService))

        TokenManager.refresh(retrofitService, this)

        val map = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        map.getMapAsync(this)

        // Both onMapReady and bindFranchise dereference this with !!, so an intent without a
        // MvnoFranchise under "issuance" makes them throw.
        franchise = intent.getParcelableExtra<MvnoFranchise>("issuance")

    }

    /**
     * Reached from presenter.onResult on every onResume, so the listeners, labels, franchise
     * fields and navigation header are rebound each time the screen returns, and the token is
     * refreshed again.
     */
    override fun onStart2() {
        setupClickListeners()
        bindLabels()
        bindFranchise()

        val navigationView = findViewById<NavigationView>(R.id.navView)
        NavigationHeaderBinder.bindHeader(navigationView, this, retrofitService)
        TokenManager.refresh(retrofitService, this)
    }

    override fun onBackPressed() {
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawerMobileIssuanceMap)
        // An open drawer on the end side takes the back press and closes; only a closed drawer
        // lets the activity handle back as usual.
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        presenter.dispose()

        TokenManager.cancel()
    }

    override fun onResume() {
        super.onResume()

        presenter.onResult(this)
    }

    /**
     * Places one marker at the franchise coordinates, centers the camera there, then animates to
     * zoom level 15; latitude and longtitude must both be non-null.
     */
    override fun onMapReady(googleMap: GoogleMap?) {
        this.googleMap = googleMap
        val coordinate = LatLng(franchise!!.latitude!!, franchise!!.longtitude!!)

        val options = MarkerOptions().apply {
            position(coordinate)
        }

        this.googleMap?.addMarker(options)
        this.googleMap?.moveCamera(CameraUpdateFactory.newLatLng(
            coordinate
        ))
        this.googleMap?.animateCamera(
            CameraUpdateFactory.zoomTo(15f)
        )
    }

    override fun onItem(presenter: MobileIssuanceMapPresenter) {
        this.presenter = presenter
    }

    private fun setupClickListeners() {
        // True shows the USIM button, while false or a missing extra hides it, so only callers
        // that pass isButton offer that step.
        val isExternal = intent.getBooleanExtra("isButton", false)
        if (isExternal) {
            findViewById<Button>(R.id.btnUsim).visibility = View.VISIBLE
        } else {
            findViewById<Button>(R.id.btnUsim).visibility = View.GONE
        }

        // Close only hides the info panel; the map stays visible.
        findViewById<ImageView>(R.id.ivClose)
            .setOnClickListener {
                findViewById<ConstraintLayout>(R.id.clInfo)
                    .visibility = View.GONE
        }

        findViewById<Button>(R.id.btnUsim).setOnClickListener {
            ActivityNavigator.startPage(this, MobileJoinIssuanceGetUsimActivity::class.java)
        }

        findViewById<ConstraintLayout>(R.id.clAddress)
            .setOnClickListener {
                copyAddress(findViewById<TextView>(R.id.tvAddress).text.toString())
        }

        findViewById<TextView>(R.id.tvPhone)
            .setOnClickListener {
                // Dashes are stripped before dialing, e.g. "010-1234-5678" becomes
                // tel:01012345678. ACTION_DIAL opens the dialer without placing the call.
                val phoneNumber = findViewById<TextView>(R.id.tvPhone)
                    .text
                    .toString()
                    .replace("-", "")
                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber"))
                startActivity(intent)
            }

        // The underline marks the phone number as tappable.
        findViewById<TextView>(R.id.tvPhone)
            .apply { paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG }
    }

    private fun bindLabels() {
        messageLoader.setMessage(this, "mvno.btn.receiveUsim", findViewById<Button>(R.id.btnUsim))
        messageLoader.setMessage(this, "label.wallet.copy", findViewById<TextView>(R.id.tvCopy))
    }

    private fun bindFranchise() {
        findViewById<TextView>(R.id.tvName).text = franchise?.name
        // The region key uses the raw region value, while the type is lowercased with the default
        // locale, e.g. type "SHOP" gives mvno.franchisee.type.shop. Both calls pass "[" and "]" as
        // the wrapping strings.
        messageLoader.setWrappedMessage(this, "mvno.franchisee.region." + franchise!!.region, findViewById<TextView>(R.id.tvRegion), "[", "]")
        messageLoader.setWrappedMessage(this, "mvno.franchisee.type." + franchise!!.type?.lowercase(Locale.getDefault()), findViewById<TextView>(R.id.tvType), "[", "]")

        // A null or empty language_list sets no adapter; a null tag_list hides nothing.
        if(!franchise!!.language_list.isNullOrEmpty()) {
            findViewById<RecyclerView>(R.id.rvLanguage).adapter = FlagAdapter(franchise!!.language_list!!, this)
        }

        // Only the tags USIM and PAY have an effect, hiding tvUsim and tvPay; other values are
        // ignored.
        for(tags in franchise!!.tag_list.orEmpty().withIndex()) {
            when(tags.value) {
                "USIM" -> findViewById<TextView>(R.id.tvUsim).visibility = View.GONE
                "PAY" -> findViewById<TextView>(R.id.tvPay).visibility = View.GONE
            }
        }

        findViewById<TextView>(R.id.tvAddress).text = franchise?.address
        findViewById<TextView>(R.id.tvPhone).text = franchise?.phone
        // Keeps the first five characters of each time, e.g. 09:00:00 and 18:00:00 give "09:00 ~
        // 18:00"; a null time, or one shorter than five characters, throws.
        findViewById<TextView>(R.id.tvTime).text = franchise?.open_time!!.substring(0, 5) + " ~ " + franchise!!.close_time!!.substring(0, 5)

    }

    /**
     * Copies the given text to the system clipboard under the label "address", then shows the copy
     * message.
     */
    private fun copyAddress(content: String) {
        val clipboard = obtainClipboard()
        val clip = ClipData.newPlainText("address", content)

        clipboard.setPrimaryClip(clip)
        messageLoader.showMessage(this, "mvno.signup.pickup.issuance.copy.address")
    }

    private fun obtainClipboard() = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager

}
