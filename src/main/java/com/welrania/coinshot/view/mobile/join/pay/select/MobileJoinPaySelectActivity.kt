/*
 * Lets the user choose a one-time or a periodic payment and opens MobileJoinPayActivity with that
 * choice. onCreate builds the presenter, which hands itself back through onItem. Each onResume
 * asks the presenter to call onStart2, which binds clicks and labels and, in charge mode, reads
 * the chargePlan extra. A tap marks the chosen option purple, turns the other white and forwards
 * isOnce and isCharge, plus the plan in charge mode. The most recently created instance is exposed
 * through a companion getter until it is destroyed.
 */
package com.welrania.coinshot.view.mobile.join.pay.select

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.MvnoPlan
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.mobile.join.pay.withdraw.MobileJoinPayActivity
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.inject

class MobileJoinPaySelectActivity : AppCompatActivity(), MobileJoinPaySelectView {
    private val service: RetrofitService by inject()
    private val labels = MessageLoader


    /**
     * Loaded once in onCreate, then swapped between the two option layouts to mark the selected
     * one.
     */
    private var whiteBackground : Drawable? = null
    private var purpleBackground : Drawable? = null

    /**
     * Set only in charge mode by onStart2 and forwarded only then; it stays null otherwise.
     */
    private var chargePlan : MvnoPlan? = null

    /**
     * Assigned through onItem while the presenter's init runs in onCreate, so it is set before
     * onResume uses it.
     */
    lateinit var presenter : MobileJoinPaySelectPresenter

    private fun bindClickListeners() {
        findViewById<ConstraintLayout>(R.id.layoutOnce).setOnClickListener {onOnceClick(it)}
        findViewById<ConstraintLayout>(R.id.layoutRegular).setOnClickListener {onRegularClick(it)}
    }

    private fun onOnceClick(it : View) = startOncePurchase()
    private fun onRegularClick(it : View) = startRegularPurchase()


    private fun bindLabels() {
        labels.setMessage(this@MobileJoinPaySelectActivity, "mvno.pay.title", findViewById<TextView>(R.id.tvTitle))
        labels.setMessage(this@MobileJoinPaySelectActivity, "mvno.pay.once.title", findViewById<TextView>(R.id.tvOnceTitle))
        labels.setMessage(this@MobileJoinPaySelectActivity, "mvno.pay.periodic.title", findViewById<TextView>(R.id.tvRegularTitle))
    }

    private fun startOncePurchase() {
        findViewById<ConstraintLayout>(R.id.layoutOnce).background = purpleBackground
        findViewById<ConstraintLayout>(R.id.layoutRegular).background = whiteBackground


        val isCharge = intent.getBooleanExtra("isCharge", false)

        // Both branches pass isOnce true and the incoming isCharge flag; only the charge branch
        // adds chargePlan and amount.
        val intent =if(isCharge){
                Intent(this@MobileJoinPaySelectActivity, MobileJoinPayActivity::class.java).apply{
                    putExtra("isOnce", true)
                    putExtra("isCharge", intent.getBooleanExtra("isCharge", false))
                    putExtra("chargePlan", chargePlan)
                    // amount defaults to 0L when the extra is absent; the periodic path never
                    // forwards it.
                    putExtra("amount", intent.getLongExtra("amount", 0L))
                }
            }else{
                        Intent(this@MobileJoinPaySelectActivity, MobileJoinPayActivity::class.java).apply {
            putExtra("isOnce", true)
            putExtra("isCharge", intent.getBooleanExtra("isCharge", false))
                        }
        }
        startActivity(intent)
    }

    private fun startRegularPurchase() {
        findViewById<ConstraintLayout>(R.id.layoutOnce).background = whiteBackground
        findViewById<ConstraintLayout>(R.id.layoutRegular).background = purpleBackground

        val isCharge = intent.getBooleanExtra("isCharge", false)

        // Mirrors the one-time path but passes isOnce false and never forwards amount, even in
        // charge mode.
        val intent =if(isCharge){
                Intent(this@MobileJoinPaySelectActivity, MobileJoinPayActivity::class.java).apply{
                    putExtra("isOnce", false)
                    putExtra("isCharge", intent.getBooleanExtra("isCharge", false))
                    putExtra("chargePlan", chargePlan)
                }
            }else{
                        Intent(this@MobileJoinPaySelectActivity, MobileJoinPayActivity::class.java).apply {
            putExtra("isOnce", false)
            putExtra("isCharge", intent.getBooleanExtra("isCharge", false))
                        }
        }
        startActivity(intent)
    }

    
    /**
     * Called by the presenter from onResult on every resume, so listeners and labels are rebound
     * and chargePlan is read again each time.
     */
    override fun onStart2() {
        bindClickListeners()
        bindLabels()


        if(intent.getBooleanExtra("isCharge", false)){
            // Left null if the intent carries no chargePlan extra.
            chargePlan = intent.getParcelableExtra<MvnoPlan>("chargePlan")
        }

        TokenManager.register(service , this@MobileJoinPaySelectActivity)
        NavigationHeaderBinder.bindHeader(findViewById<NavigationView>(R.id.navView), this@MobileJoinPaySelectActivity,  service)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_join_pay_select)
        // The presenter's init calls onItem, which sets presenter before onResume needs it.
        onItem(MobileJoinPaySelectPresenterImpl(this, this, service))

        TokenManager.register(service , this@MobileJoinPaySelectActivity)
        purpleBackground = ContextCompat.getDrawable(this, R.drawable.purple_f5_radius_9)
        whiteBackground = ContextCompat.getDrawable(this, R.drawable.white_radius_9)

        // Exposed through getInstance. onDestroy clears it only while it still points at this
        // activity, so the destruction of an older instance does not clear a newer one.
        instance = this
    }
    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }
    override fun onDestroy() {
        super.onDestroy()
        // Releases the presenter's subscription, if one is set, before TokenManager is cleared.
        presenter.detach()
        TokenManager.clear()
        if (instance === this) instance = null
    }


    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawerMobileJoinPaySelect).isDrawerOpen(GravityCompat.END)) {
            findViewById<DrawerLayout>(R.id.drawerMobileJoinPaySelect).closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed();
        }
    }


    override fun onItem(presenter: MobileJoinPaySelectPresenter) {
        this.presenter = presenter
    }


    companion object{
        private var instance : MobileJoinPaySelectActivity? = null

        fun getInstance() : MobileJoinPaySelectActivity? = instance

    }
}
