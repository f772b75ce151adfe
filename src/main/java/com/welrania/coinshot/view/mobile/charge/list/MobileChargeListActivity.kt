/*
 * Shows the plan list screen for signup, charge preview or plan change, chosen by intent extras.
 * onCreate builds the presenter, which sets itself here through onItem. Each onResume hands this
 * activity back to the presenter, whose onResult calls onStart2 to set the texts, request plans
 * and bind the navigation header. The loaded list arrives in showPlans, and onDestroy cancels any
 * request still pending.
 */
package com.welrania.coinshot.view.mobile.charge.list

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.MvnoPlan
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.inject

class MobileChargeListActivity : AppCompatActivity(),
    ChargeListView {

    private val service: RetrofitService by inject<RetrofitService>()
    lateinit var presenter: ChargeListPresenter

    private val localizer: MessageLoader.Companion = MessageLoader
    private var isPlanChange: Boolean = false
    private var isCharge = false

    private var planType: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_join_plan_select)

        // The presenter's init calls onItem, so presenter is set before any later use.
        onItem(ChargeListPresenterImpl(this, this, service))
        TokenManager.start(service, this)

        // The extras are read after construction; they are first used in onStart2, which runs from
        // onResume.
        isCharge = intent.getBooleanExtra("isCharge", false)
        isPlanChange = intent.getBooleanExtra("isPlanChange", false)
        Logger.log("is plan change : $isPlanChange")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops a pending request from calling showPlans after the activity is gone.
        presenter.cancel()
        TokenManager.stop()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }

    override fun onBackPressed() {
        // Back first closes the end-side drawer if it is open, and only otherwise leaves the
        // screen.
        if (findViewById<DrawerLayout>(R.id.drawerMobilePlanList).isDrawerOpen(GravityCompat.END)) {
            findViewById<DrawerLayout>(R.id.drawerMobilePlanList).closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onItem(item: ChargeListPresenter) {
        this.presenter = item
    }

    private fun initViews() {

    }

    override fun onStart2() {
        initViews()
        updateTexts()
        // Runs on every resume, so returning to this screen reloads the list.
        presenter.requestPlans(isPlanChange)
        NavigationHeaderBinder.bindHeader(
            findViewById<NavigationView>(R.id.navView),
            this,
            service
        )
        TokenManager.start(service, this)
    }

    private fun updateTexts() {
        // Plan change shows its own title and the description line; otherwise the title depends on
        // isCharge and the description is hidden.
        if (isPlanChange) {
            localizer.setMessage(this, "mvno.change.plan.title", findViewById<TextView>(R.id.tvTitle))
            localizer.setMessage(
                this,
                "mvno.change.plan.description",
                findViewById<TextView>(R.id.tvInfo)
            )
            findViewById<TextView>(R.id.tvInfo).visibility = View.VISIBLE
        } else {
            localizer.setMessage(
                this,
                if (isCharge) "mvno.plan.preview.title" else "mvno.signup.plan.choosePlan",
                findViewById<TextView>(R.id.tvTitle)
            )
            findViewById<TextView>(R.id.tvInfo).visibility = View.GONE
        }
        localizer.setMessage(this, "label.next", findViewById<Button>(R.id.btnNext))
    }

    override fun showPlans(list: ArrayList<MvnoPlan>) {
        // A new adapter is built for each result, so any card selection is reset.
        findViewById<RecyclerView>(R.id.rv_plan).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_plan).adapter =
            PlanAdapter(list, this, planType, isPlanChange)
    }
}
