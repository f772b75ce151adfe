/*
 * Shows the signed-in user's mobile line and current plan, and offers an action that depends on
 * the plan's status. MobileCheckPresenterImpl is created in onCreate. When the view gets onStart2,
 * it fills the static labels and asks the presenter for the plan. The presenter answers through
 * showPlan, or through showError on failure, and showPlan picks colours, icons, visible sections
 * and the main button's destination from the phone and plan status strings. The presenter is
 * disposed and token refresh is stopped in onDestroy.
 */
package com.welrania.coinshot.view.mobile.check

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.welrania.coinshot.R
import com.welrania.coinshot.data.MvnoUserPlan
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.MvnoFlowHelper
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.mobile.check.usage.MobileCheckUsageActivity
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import com.google.android.material.navigation.NavigationView

import java.util.Locale

import org.koin.android.ext.android.inject

class MobileCheckMainActivity : AppCompatActivity(), MobileCheckView {

    /**
     * Koin's inject() is a lazy delegate, so the service is resolved on first use, which is the
     * presenter construction in onCreate.
     */
    private val retrofitService: RetrofitService by inject()

    private val translator = MessageLoader
    lateinit var presenter: MobileCheckPresenter
    /**
     * The presenter is replaceable through this callback, so after onCreate every presenter call
     * goes to whichever instance was last assigned here.
     */
    override fun onItem(item: MobileCheckPresenter) { presenter = item }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_check)
        // The activity is passed twice: once as the view that receives showPlan and showError, and
        // once as the context.
        presenter = MobileCheckPresenterImpl(this, this, retrofitService)

        TokenManager.startRefresh(retrofitService, this)
    }

    /**
     * This is a MobileCheckView callback, not an Android lifecycle method. It fills the labels
     * before requesting data so showPlan can overwrite some of them afterwards.
     */
    override fun onStart2() {
        initState()
        applyTextResources()
        presenter.getMvnoUserPlan()

        // Token refresh is also started in onCreate; both calls are paired with the single
        // stopRefresh in onDestroy.
        TokenManager.startRefresh(retrofitService, this)

        // Fills the navigation drawer header, which uses the same service to load its content.
        NavigationHeaderBinder.bindHeader(findViewById<NavigationView>(R.id.navView), this, retrofitService)
    }

    override fun onResume() {
        super.onResume()

        // Passes the activity to the presenter each time the screen returns to the foreground.
        presenter.onResult(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is disposed before token refresh stops, and both happen after the
        // superclass teardown.
        presenter.dispose()

        TokenManager.stopRefresh()
    }

    private fun initState(){

    }

    private fun setupPlanList(plan: MvnoUserPlan){
        // The layout manager is set on every call, but an adapter is only attached when the plan
        // list has entries. With a null or empty list, the RecyclerView keeps whatever adapter it
        // already had, or shows nothing.
        findViewById<RecyclerView>(R.id.rvChargeList).layoutManager = LinearLayoutManager(this)
        if(plan.list!=null&&plan.list!!.isNotEmpty())
            findViewById<RecyclerView>(R.id.rvChargeList).adapter = MobileChargeAdapter(plan.list as ArrayList<MvnoUserPlan.MvnoPlanList>, this)
    }

    private fun applyTextResources() {
        // Each label's text is looked up by message key through MessageLoader, so the layout's own
        // text is replaced by the loaded message.
        translator.setMessage(this, "mvno.menu.check", findViewById(R.id.tvTitle))
        translator.setMessage(this, "mvno.check.noData", findViewById(R.id.tvNoData))
        translator.setMessage(this, "mvno.check.status.title", findViewById(R.id.tvUsingTitle))
        translator.setMessage(this, "mvno.check.list.title", findViewById(R.id.tvChargeTitle))
        translator.setMessage(this, "mvno.check.list.info", findViewById(R.id.tvChargeInfo))
        translator.setMessage(this, "mvno.check.status.plan.remain", findViewById<Button>(R.id.btnUsing))

    }

    override fun showPlan(mvno: MvnoUserPlan) {
        // Below API 21 the one-argument formatter is used. From 21 onward the number is formatted
        // for the country code of Locale.KOREA, so a local number gets that country's grouping.
        val originalPhoneNumber =
            if (Build.VERSION.SDK_INT < 21) {
                PhoneNumberUtils.formatNumber(mvno.phone?.phone.toString())
            } else {
                PhoneNumberUtils.formatNumber(mvno.phone?.phone.toString(), Locale.KOREA.country)
            }

        findViewById<TextView>(R.id.tvPhoneNumber).text = originalPhoneNumber
        findViewById<TextView>(R.id.tvPlanName).text = mvno.current?.plan_name
        // Joins the start and end dates with " ~ ", so 2 and 9 would show as "2 ~ 9".
        findViewById<TextView>(R.id.tvUsingPeriod).text = mvno.current?.start_date.toString() + " ~ " + mvno.current?.end_date.toString()

        setupPlanList(mvno)

        // Puts the in-use phone label first. The phone-status branch below replaces it only for
        // "USE" or "CLOSE", so any other status keeps this text with the layout's default colour
        // and icon.
        translator.setMessage(this, "mvno.check.status.phone.USE", findViewById(R.id.tvNumberState))
        // The message key is built from the plan status. For "EXPIRED" this line uses
        // "mvno.check.status.EXPIRED" and the next uses "mvno.check.status.EXPIRED.content".
        translator.setMessage(this, "mvno.check.status."+mvno.current?.status.toString(), findViewById(R.id.tvUsingState))
        translator.setMessage(this, "mvno.check.status."+mvno.current?.status.toString()+".content", findViewById(R.id.tvUsingInfo))

        when (mvno.phone?.status) {
            "USE" -> {
                translator.setMessage(this, "mvno.check.status.phone.USE", findViewById(R.id.tvNumberState))
                findViewById<TextView>(R.id.tvNumberState).setTextColor(ContextCompat.getColor(this, R.color.mobile))
                findViewById<ImageView>(R.id.ivNumberState).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_mobile_small_available))
            }
            "CLOSE" -> {
                translator.setMessage(this, "mvno.check.status.phone.CLOSE", findViewById(R.id.tvNumberState))
                findViewById<TextView>(R.id.tvNumberState).setTextColor(ContextCompat.getColor(this, R.color.grey6))
                findViewById<ImageView>(R.id.ivNumberState).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_mobile_small_expired))
            }
        }

        // The branches only switch views on or off and never restore the others, so the final
        // visibility depends on the layout defaults and on any earlier showPlan call. Reaching a
        // named branch means current was non-null, which is what the later current!! dereferences
        // rely on.
        when (mvno.current?.status) {
            "USE" -> {
                findViewById<TextView>(R.id.tvUsingState).setTextColor(ContextCompat.getColor(this, R.color.mobile))
                findViewById<ImageView>(R.id.ivUsingState).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_mobile_small_available))
                findViewById<Button>(R.id.btnUsing).visibility = VISIBLE
                findViewById<Button>(R.id.btnUsing).setOnClickListener { view: View? ->
                    onUsageButtonClick(
                        this,
                        view
                    )
                }
                translator.setMessage(this, "mvno.check.status.plan.remain", findViewById<Button>(R.id.btnUsing))

                // Usage-based plans have no period to show, so the date row is hidden. The info
                // text is also replaced by the generic USAGE content, overriding the
                // status-specific text set above.
                if(mvno.current!!.plan_type == "USAGE"){
                    findViewById<TextView>(R.id.tvUsingInfo).visibility = VISIBLE
                    findViewById<ImageView>(R.id.ivUsingPeriod).visibility = GONE
                    findViewById<TextView>(R.id.tvUsingPeriod).visibility = GONE
                    translator.setMessage(this, "mvno.check.status.USAGE.content", findViewById(R.id.tvUsingInfo))
                }
            }
            "KEEP" -> {
                // "KEEP" is drawn exactly like "USE": available styling, and a button that opens
                // the usage screen.
                findViewById<TextView>(R.id.tvUsingState).setTextColor(ContextCompat.getColor(this, R.color.mobile))
                findViewById<ImageView>(R.id.ivUsingState).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_mobile_small_available))
                findViewById<Button>(R.id.btnUsing).visibility = VISIBLE
                findViewById<Button>(R.id.btnUsing).setOnClickListener { view: View? ->
                    onUsageButtonClick(
                        this,
                        view
                    )
                }
                translator.setMessage(this, "mvno.check.status.plan.remain", findViewById<Button>(R.id.btnUsing))

                if(mvno.current!!.plan_type == "USAGE"){
                    findViewById<TextView>(R.id.tvUsingInfo).visibility = VISIBLE
                    findViewById<ImageView>(R.id.ivUsingPeriod).visibility = GONE
                    findViewById<TextView>(R.id.tvUsingPeriod).visibility = GONE
                    translator.setMessage(this, "mvno.check.status.USAGE.content", findViewById(R.id.tvUsingInfo))
                }
            }
            "CHARGED" -> {
                // "CHARGED" matches "USE" on screen, but its click goes through
                // onUsageChargedClick, which currently opens the same usage screen.
                findViewById<TextView>(R.id.tvUsingState).setTextColor(ContextCompat.getColor(this, R.color.mobile))
                findViewById<ImageView>(R.id.ivUsingState).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_mobile_small_available))
                findViewById<Button>(R.id.btnUsing).visibility = VISIBLE
                findViewById<Button>(R.id.btnUsing).setOnClickListener { view: View? ->
                    onUsageChargedClick(
                        this,
                        view
                    )
                }
                translator.setMessage(this, "mvno.check.status.plan.remain", findViewById(R.id.btnUsing))

                if(mvno.current!!.plan_type == "USAGE"){
                    findViewById<TextView>(R.id.tvUsingInfo).visibility = VISIBLE
                    findViewById<ImageView>(R.id.ivUsingPeriod).visibility = GONE
                    findViewById<TextView>(R.id.tvUsingPeriod).visibility = GONE
                    translator.setMessage(this, "mvno.check.status.USAGE.content", findViewById(R.id.tvUsingInfo))
                }
            }
            "EXPIRED" -> {
                // An expired plan is greyed out and reveals the recharge section. The button's
                // label switches to the recharge message and its click starts the recharge flow.
                findViewById<TextView>(R.id.tvUsingState).setTextColor(ContextCompat.getColor(this, R.color.grey6))
                findViewById<ImageView>(R.id.ivUsingState).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_mobile_small_expired))
                findViewById<ConstraintLayout>(R.id.clRecharge).visibility = VISIBLE
                findViewById<TextView>(R.id.tvUsingInfo).visibility = VISIBLE
                findViewById<Button>(R.id.btnUsing).visibility = VISIBLE
                findViewById<Button>(R.id.btnUsing).setOnClickListener { view: View? ->
                    onExpiredRechargeClick(
                        this,
                        view
                    )
                }
                translator.setMessage(this, "mvno.check.status.recharge.btn", findViewById(R.id.btnUsing))
            }
            "EXHAUSTED" -> {
                // Same layout as "EXPIRED", but the label is set before the listener and the click
                // goes through onExhaustedRechargeClick.
                findViewById<TextView>(R.id.tvUsingState).setTextColor(ContextCompat.getColor(this, R.color.grey6))
                findViewById<ImageView>(R.id.ivUsingState).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_mobile_small_expired))
                findViewById<ConstraintLayout>(R.id.clRecharge).visibility = VISIBLE
                findViewById<TextView>(R.id.tvUsingInfo).visibility = VISIBLE
                findViewById<Button>(R.id.btnUsing).visibility = VISIBLE
                translator.setMessage(this, "mvno.check.status.recharge.btn", findViewById(R.id.btnUsing))
                findViewById<Button>(R.id.btnUsing).setOnClickListener { view: View? ->
                    onExhaustedRechargeClick(
                        this,
                        view
                    )
                }
            }
            "CLOSE" -> {
                // A closed plan hides its period and uses the reopen flow instead of recharge.
                findViewById<TextView>(R.id.tvUsingState).setTextColor(ContextCompat.getColor(this, R.color.grey6))
                findViewById<ImageView>(R.id.ivUsingState).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_mobile_small_expired))
                findViewById<ImageView>(R.id.ivUsingPeriod).visibility = GONE
                findViewById<TextView>(R.id.tvUsingPeriod).visibility = GONE
                findViewById<Button>(R.id.btnUsing).visibility = VISIBLE
                findViewById<Button>(R.id.btnUsing).setOnClickListener { view: View? ->
                    onClosedClick(
                        this,
                        view
                    )
                }
                // The button key is built from the status, which in this branch is always "CLOSE",
                // giving "mvno.check.status.CLOSE.btn".
                translator.setMessage(this, "mvno.check.status."+mvno.current?.status.toString()+".btn", findViewById(R.id.btnUsing))

            }
            else -> {
                // Any other status, including a null current plan, hides both status sections and
                // shows the no-data text with its image.
                findViewById<ConstraintLayout>(R.id.clNumber).visibility = GONE
                findViewById<ConstraintLayout>(R.id.clUsing).visibility = GONE
                findViewById<TextView>(R.id.tvNoData).visibility = VISIBLE
                findViewById<ImageView>(R.id.ivNoData).visibility = VISIBLE
            }
        }

    }

    /**
     * Opens the usage detail screen through ActivityNavigator; the clicked view is not used.
     */
    private fun onUsageButtonClick(activity: Activity, view: View?) {
        ActivityNavigator.startPage(
            activity,
            MobileCheckUsageActivity::class.java
        )
    }

    /**
     * The recharge flow gets the shared service so it can make its own API calls.
     */
    private fun onExpiredRechargeClick(activity: Activity, view: View?) {
        MvnoFlowHelper.startRecharge(activity, retrofitService)
    }

    private fun onClosedClick(activity: Activity, view: View?) {
        // The reopen flow receives the activity and service, just as recharge does.
        MvnoFlowHelper.startReopen(activity, retrofitService)
    }

    private fun onExhaustedRechargeClick(activity: Activity, view: View?) {
        MvnoFlowHelper.startRecharge(activity, retrofitService)
    }

    /**
     * Opens the same screen as onUsageButtonClick and is kept as a separate handler for the
     * "CHARGED" status.
     */
    private fun onUsageChargedClick(activity: Activity, view: View?) {
        ActivityNavigator.startPage(
            activity,
            MobileCheckUsageActivity::class.java
        )
    }

    /**
     * Failure hides the same two sections as the unknown-status branch, but shows only the no-data
     * text, not the no-data image.
     */
    override fun showError() {
        findViewById<ConstraintLayout>(R.id.clNumber).visibility = GONE
        findViewById<ConstraintLayout>(R.id.clUsing).visibility = GONE
        findViewById<TextView>(R.id.tvNoData).visibility = VISIBLE
    }

    override fun onBackPressed() {
        // When the drawer opened from the end side is showing, the first back press only closes
        // it. Otherwise back behaves normally.
        if (findViewById<DrawerLayout>(R.id.drawerMobileCheckMain).isDrawerOpen(GravityCompat.END))
            findViewById<DrawerLayout>(R.id.drawerMobileCheckMain).closeDrawer(GravityCompat.END) else super.onBackPressed()
    }

}
