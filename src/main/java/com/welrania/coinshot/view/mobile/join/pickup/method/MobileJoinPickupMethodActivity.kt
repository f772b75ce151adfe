/*
 * Screen where a user joining mobile service picks between the delivery card and the issuance
 * card. onCreate inflates the layout, builds the presenter (which registers itself through onItem)
 * and loads the two card backgrounds. onResume then calls presenter.onResult, which calls back
 * onStart2 to bind the click listeners, load the texts, check the token and fill the navigation
 * header. Tapping a card highlights it and hands the matching description screen to
 * ActivityNavigator. A static reference to the live activity is kept for getInstance.
 */
package com.welrania.coinshot.view.mobile.join.pickup.method

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.mobile.join.pickup.delivery.MobileJoinDeliveryDescriptionActivity
import com.welrania.coinshot.view.mobile.join.pickup.issuance.MobileJoinIssuanceDescriptionActivity
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.inject

class MobileJoinPickupMethodActivity : AppCompatActivity(), PickupMethodView{

    private lateinit var presenter : PickupMethodPresenter
    private val stringLoader : MessageLoader.Companion = MessageLoader
    /**
     * Both drawables are loaded in onCreate; a card keeps its highlight until the next selection
     * resets it.
     */
    private var selectedBackground : Drawable? = null
    private var defaultBackground : Drawable? = null

    /**
     * Set in onCreate and cleared in onDestroy when it still holds the activity being destroyed.
     */
    companion object {
        private var instance : MobileJoinPickupMethodActivity? = null
        fun getInstance() = instance
    }

    private val serviceLazy : RetrofitService by inject()

    private fun getService() : RetrofitService {
        return serviceLazy
    }

    /**
     * Clears the highlight from both cards so that only the card chosen next shows
     * selectedBackground.
     */
    private fun resetBackgrounds(){
        findViewById<ConstraintLayout>(R.id.deliveryCard).background = defaultBackground
        findViewById<ConstraintLayout>(R.id.issuanceCard).background = defaultBackground
    }

    /**
     * Reset comes first, then the highlight, so exactly one card is marked before
     * ActivityNavigator.startPage is given the delivery description class.
     */
    private fun selectDelivery(){
        resetBackgrounds()
        findViewById<ConstraintLayout>(R.id.deliveryCard).background = selectedBackground
        //DELIVERY
        ActivityNavigator.startPage(this, MobileJoinDeliveryDescriptionActivity::class.java)
    }
    /**
     * Same pattern as selectDelivery, for the issuance card and its description class.
     */
    private fun selectIssuance() {
        resetBackgrounds()
        findViewById<ConstraintLayout>(R.id.issuanceCard).background = selectedBackground
        //ISSUANCE
        ActivityNavigator.startPage(this, MobileJoinIssuanceDescriptionActivity::class.java)
    }

    /**
     * Runs from onStart2, so listeners are set again on every resume; each call replaces the
     * listener already on that card.
     */
    private fun bindClickListeners() {
        findViewById<ConstraintLayout>(R.id.deliveryCard).setOnClickListener {
            selectDelivery()
        }
        findViewById<ConstraintLayout>(R.id.issuanceCard).setOnClickListener {
            selectIssuance()
        }
    }

    /**
     * Fills the header and both cards' title and description texts from message keys through
     * MessageLoader.setMessage.
     */
    private fun bindTexts() {
        stringLoader.setMessage(this, "mvno.signup.pickup.title", findViewById<TextView>(R.id.titleText))
        stringLoader.setMessage(this, "mvno.signup.pickup.delivery.title", findViewById<TextView>(R.id.deliveryTitleText))
        stringLoader.setMessage(this, "mvno.signup.pickup.delivery.title.description", findViewById<TextView>(R.id.deliveryContentText))
        stringLoader.setMessage(this, "mvno.signup.pickup.issuance.title", findViewById<TextView>(R.id.shopTitleText))
        stringLoader.setMessage(this, "mvno.signup.pickup.issuance.title.description", findViewById<TextView>(R.id.shopContentText))
    }

    /**
     * Called twice during onCreate with the same presenter: once from the presenter's init block
     * and once with the constructor's result.
     */
    override fun onItem(item: PickupMethodPresenter) {
        presenter = item
    }
    /**
     * Back first closes the end-side navigation drawer if it is open; the default back handling
     * runs only when the drawer is closed.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawerMobileJoinPickupMethod).isDrawerOpen(GravityCompat.END))
            findViewById<DrawerLayout>(R.id.drawerMobileJoinPickupMethod).closeDrawer(GravityCompat.END)
        else
            super.onBackPressed()
    }

    /**
     * Reached from presenter.onResult in onResume, so it runs on every return to the screen, not
     * just once.
     */
    override fun onStart2() {
        bindClickListeners()
        bindTexts()
        TokenManager.refreshIfExpired(getService(), this)
        NavigationHeaderBinder.bindHeader(findViewById<NavigationView>(R.id.navigationView), this, getService())
    }


    /**
     * Releases the presenter and the token refresh; the identity check stops an older activity's
     * destruction from clearing a newer activity's reference.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
        TokenManager.disposeRefresh()
        if (instance === this) instance = null
    }
    /**
     * Hands this activity to the presenter, which calls back onStart2; this is the step that binds
     * listeners and texts.
     */
    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the usim method layout; the views are looked up through R.id.
        setContentView(R.layout.activity_mobile_join_usim_method)
        // The token check runs here and again in onStart2, so a first launch calls
        // refreshIfExpired twice.
        TokenManager.refreshIfExpired(getService(), this)
        onItem(PickupMethodPresenterImpl(this, this, getService()))
        instance = this
        // The select methods read these fields, so they are loaded here, before onResume lets the
        // cards be tapped.
        selectedBackground = ContextCompat.getDrawable(this,R.drawable.purple_f5_radius_9)
        defaultBackground = ContextCompat.getDrawable(this,R.drawable.white_radius_9)
    }
}
