/*
 * Screen for choosing between fixed and usage mobile plans, used during signup and, when the
 * isPlanChange extra is true, for changing an existing plan. On each resume the presenter calls
 * onStart2. That clears the availability flags, binds listeners and texts, and asks the presenter
 * for signup or change plans. showPlans then reveals the cards whose codes came back. Picking a
 * card highlights it and opens MobilePlanListActivity during signup or MobileChargeListActivity
 * during a plan change, passing the plan type.
 */
package com.welrania.coinshot.view.mobile.join.plan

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
import com.welrania.coinshot.data.CodeName
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.mobile.charge.list.MobileChargeListActivity
import com.welrania.coinshot.view.mobile.join.plan.list.MobilePlanListActivity
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import com.google.android.material.navigation.NavigationView
import io.reactivex.disposables.Disposable
import org.koin.android.ext.android.inject

class MobilePlanActivity : AppCompatActivity(), PlanView{

    companion object

    private lateinit var presenter : PlanPresenter
    private val stringLoader : MessageLoader.Companion = MessageLoader
    private var selectedBackground : Drawable? = null
    private var defaultBackground : Drawable? = null
    private var disposable : Disposable? = null
    /**
     * These two flags record which codes the latest showPlans call saw; together they decide the
     * single-plan skip.
     */
    private var fixedAvailable : Boolean = false
    private var usageAvailable : Boolean = false



    private val serviceLazy : RetrofitService by inject()

    private fun getService() : RetrofitService {
        return serviceLazy
    }

    /**
     * The condition reads the activity's launch intent, because the local val intent declared
     * inside each branch shadows it only within that branch. Example: when launched with
     * isPlanChange=true, the fixed card opens MobileChargeListActivity with type FIXED and
     * isPlanChange true.
     */
    private fun selectFixedPlan(){
        findViewById<ConstraintLayout>(R.id.fixedCard).background = selectedBackground
        findViewById<ConstraintLayout>(R.id.usageCard).background = defaultBackground
        if(!intent.getBooleanExtra("isPlanChange", false)){
            val intent = Intent(this, MobilePlanListActivity::class.java)
            intent.putExtra("type", "FIXED")
            startActivity(intent)
        }else{
            val intent = Intent(this, MobileChargeListActivity::class.java)
            intent.putExtra("type", "FIXED")
            intent.putExtra("isPlanChange", true)
            startActivity(intent)
        }
    }
    /**
     * Mirror of selectFixedPlan, with type USAGE and the highlight on the usage card.
     */
    private fun selectUsagePlan() {
        findViewById<ConstraintLayout>(R.id.fixedCard).background = defaultBackground
        findViewById<ConstraintLayout>(R.id.usageCard).background = selectedBackground
        if(!intent.getBooleanExtra("isPlanChange", false)) {
            val intent = Intent(this, MobilePlanListActivity::class.java)
            intent.putExtra("type", "USAGE")
            startActivity(intent)
        }else{
            val intent = Intent(this, MobileChargeListActivity::class.java)
            intent.putExtra("type", "USAGE")
            intent.putExtra("isPlanChange", true)
            startActivity(intent)
        }
    }


    /**
     * Called from onStart2, so listeners are set again on each resume, replacing the previous
     * ones.
     */
    private fun bindClickListeners() {
        findViewById<ConstraintLayout>(R.id.fixedCard).setOnClickListener {
            selectFixedPlan()
        }
        findViewById<ConstraintLayout>(R.id.usageCard).setOnClickListener {
            selectUsagePlan()
        }
    }
    /**
     * In change mode the header uses the change texts and infoText is shown; in signup mode
     * infoText is GONE. The card texts are the same in both modes.
     */
    private fun bindTexts() {
        if(intent.getBooleanExtra("isPlanChange", false)){
            stringLoader.setMessage(this, "mvno.change.plan.title", findViewById<TextView>(R.id.titleText))
            stringLoader.setMessage(this, "mvno.change.plan.description", findViewById<TextView>(R.id.infoText))
            findViewById<TextView>(R.id.infoText).visibility = View.VISIBLE
        } else {
            stringLoader.setMessage(this, "mvno.signup.plan.choosePlan", findViewById<TextView>(R.id.titleText))
            findViewById<TextView>(R.id.infoText).visibility = View.GONE
        }
        stringLoader.setMessage(this, "mvno.plan.FIXED.title", findViewById<TextView>(R.id.firstTitleText))
        stringLoader.setMessage(this, "mvno.plan.FIXED.title.description", findViewById<TextView>(R.id.firstContentText))
        stringLoader.setMessage(this, "mvno.plan.USAGE.title", findViewById<TextView>(R.id.secondTitleText))
        stringLoader.setMessage(this, "mvno.plan.USAGE.title.description", findViewById<TextView>(R.id.secondContentText))
    }

    override fun onItem(item: PlanPresenter) {
        presenter = item
    }
    /**
     * The flags are cleared before the new load so the skip check in showPlans sees only this
     * load's list, not one from an earlier resume.
     */
    override fun onStart2() {
        fixedAvailable = false
        usageAvailable = false
        bindClickListeners()
        bindTexts()
        // The mode picks the request: a plan change goes through loadChangePlans, and signup goes
        // through loadSignupPlans.
        if (intent.getBooleanExtra("isPlanChange", false)) {
            presenter.loadChangePlans()
        } else {
            presenter.loadSignupPlans()
        }
        NavigationHeaderBinder.bindHeader(findViewById<NavigationView>(R.id.navigationView), this, getService())
        TokenManager.refreshIfExpired(getService(), this)
    }

    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawerMobilePlan).isDrawerOpen(GravityCompat.END))
            findViewById<DrawerLayout>(R.id.drawerMobilePlan).closeDrawer(GravityCompat.END)
        else
            super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_join_plan)
        TokenManager.refreshIfExpired(getService(), this)
        // The drawables are loaded before onResume triggers a load, so the automatic selection in
        // showPlans has a background to apply.
        selectedBackground = ContextCompat.getDrawable(this,R.drawable.purple_f5_radius_9)
        defaultBackground = ContextCompat.getDrawable(this,R.drawable.white_radius_9)
        // The presenter's init already registers it through onItem; this line assigns the same
        // object again.
        onItem(PlanPresenterImpl(this, this, getService()))
        Logger.log("isPlanChange : ${intent.getBooleanExtra("isPlanChange", false)}")
    }

    /**
     * Disposing the presenter ends its pending load, so a completion arriving after destruction
     * does not reach showPlans.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
        presenter.dispose()
        // The running refresh is cancelled; no new check starts once the screen is gone.
        TokenManager.disposeRefresh()
    }
    /**
     * Triggers onStart2 through the presenter, so each return to this screen reloads the plan
     * list.
     */
    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }

    /**
     * Only the codes FIXED and USAGE are handled; any other code is ignored, and cards are only
     * made visible here, never hidden. Examples: [FIXED, USAGE] shows both cards and waits for a
     * tap; [USAGE] shows only the usage card with no skip; an empty list shows nothing.
     */
    override fun showPlans(list: ArrayList<CodeName>) {
        for (item in list) {
            if(item.code == "FIXED"){
                findViewById<ConstraintLayout>(R.id.fixedCard).visibility = View.VISIBLE
                findViewById<TextView>(R.id.fixedHintText).text = item.hint
                fixedAvailable = true
            }else if(item.code == "USAGE"){
                findViewById<ConstraintLayout>(R.id.usageCard).visibility = View.VISIBLE
                findViewById<TextView>(R.id.usageHintText).text = item.hint
                usageAvailable = true
            }
        }
        // Only fixed plans offered: skip the choice and open the fixed plan list
        if(fixedAvailable && !usageAvailable){
            // Calling finish after starting the next screen removes this one, so pressing back
            // from the plan list skips a choice that has only one option.
            selectFixedPlan()
            finish()
        }
    }

}
