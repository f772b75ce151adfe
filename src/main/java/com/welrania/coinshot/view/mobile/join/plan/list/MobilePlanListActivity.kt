/*
 * Hosts the plan list screen for signup or, when started with isCharge true, a plan preview.
 * onCreate builds PlanListPresenterImpl, which hands itself back through onItem; onResume then
 * calls presenter.onResult, which calls onStart2 to set labels, load plans and bind the navigation
 * header, so plans are fetched again on every resume. The presenter answers with showPlans, which
 * passes the list, this activity as context, the service and isCharge to a new PlanListAdapter.
 * onDestroy disposes the pending list request and stops the TokenManager attached in onCreate.
 */
package com.welrania.coinshot.view.mobile.join.plan.list

import android.os.Bundle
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

class MobilePlanListActivity : AppCompatActivity(), PlanListView {

    lateinit var presenter: PlanListPresenter
    override fun onItem(item: PlanListPresenter) { presenter = item }
    private val retrofitService by inject<RetrofitService>()
    private val labelProvider = MessageLoader

    private var isCharge: Boolean = false

    private fun setupPlaceholder() {
    }

    private fun applyLabels() {

        // The title key depends on isCharge, which onCreate reads before onResume triggers this
        // call.
        labelProvider.setMessage(
            this,
            if (isCharge) "mvno.plan.preview.title" else "mvno.signup.plan.choosePlan",
            findViewById<TextView>(R.id.tvTitle)!!
        )

        labelProvider.setMessage(
            this,
            "label.next",
            findViewById<Button>(R.id.btnNext)!!
        )
    }

    override fun onStart2() {
        setupPlaceholder()
        applyLabels()
        presenter.loadPlans()

        val navView: NavigationView = findViewById(R.id.navView)

        NavigationHeaderBinder.bindHeader(navView, this, retrofitService)
    }

    override fun showPlans(plans: ArrayList<MvnoPlan>) {


        val recyclerView = findViewById<RecyclerView>(R.id.rvPlanList)
        // A new layout manager and adapter replace the old ones on each load, so any highlighted
        // row is lost when plans reload.
        recyclerView.layoutManager = LinearLayoutManager(this)

        recyclerView.adapter = PlanListAdapter(
            plans,
            this@MobilePlanListActivity,
            retrofitService,
            isCharge
        )
    }

    override fun onBackPressed() {

        val drawer = findViewById<DrawerLayout>(R.id.drawerMobilePlanList)
        // Back first closes the end-side drawer if it is open; only a press with the drawer closed
        // leaves the screen.
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_mobile_join_plan_select)

        presenter = PlanListPresenterImpl(this, this, retrofitService)
        TokenManager.attach(retrofitService, this!!)

        isCharge = intent.getBooleanExtra("isCharge", false)

        Logger.log("mobile plan list")

    }

    override fun onDestroy() {
        super.onDestroy()

        presenter.detachView()
        TokenManager.stop()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }

    companion object
}
