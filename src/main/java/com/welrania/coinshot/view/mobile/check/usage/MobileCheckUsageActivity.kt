/*
 * Shows the remaining allowance of a plan in one of two layouts, chosen by the presenter. onCreate
 * builds the presenter, whose constructor hands itself back through onItem. Each onResume calls
 * presenter.onResult, which calls onStart2 to wire the OK button, fill the labels, bind the
 * navigation header, start TokenManager and request fresh data. The presenter then calls
 * showFixedPlan or showUsagePlan, and each of these shows one container layout and hides the
 * other.
 */
package com.welrania.coinshot.view.mobile.check.usage

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.welrania.coinshot.R
import com.welrania.coinshot.data.MvnoUserPlanRemain
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TextFormatter
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import com.google.android.material.navigation.NavigationView

import org.koin.android.ext.android.inject

class MobileCheckUsageActivity : AppCompatActivity(), MobileCheckUsageView {
    private val service: RetrofitService by inject()
    private val labelBinder = MessageLoader.DEFAULT
    /**
     * Set twice during onCreate to the same object: first by onItem inside the presenter's
     * constructor, then by the assignment.
     */
    lateinit var presenter: MobileCheckUsagePresenter

    /**
     * Runs on every onStart2; setOnClickListener replaces the earlier listener rather than adding
     * a second one.
     */
    private fun setupListeners() {
        findViewById<Button>(R.id.btnOk)
                .setOnClickListener { finish() }
    }

    /**
     * The data, call and SMS titles exist once in each layout, so each of those keys is applied to
     * two views.
     */
    private fun applyLabels() {
        findViewById<TextView>(R.id.tvMyPlan)
                .also { labelBinder.setMessage(this, "mvno.check.myPlan", it) }
        findViewById<TextView>(R.id.tvDataTitle)
                .also { labelBinder.setMessage(this, "mvno.label.data", it) }
        findViewById<TextView>(R.id.tvDataTitleFixed)
                .also { labelBinder.setMessage(this, "mvno.label.data", it) }
        findViewById<TextView>(R.id.tvCallTitle)
                .also { labelBinder.setMessage(this, "mvno.label.call", it) }
        findViewById<TextView>(R.id.tvCallTitleFixed)
                .also { labelBinder.setMessage(this, "mvno.label.call", it) }
        findViewById<TextView>(R.id.tvSmsTitle)
                .also { labelBinder.setMessage(this, "mvno.label.sms", it) }
        findViewById<TextView>(R.id.tvSmsTitleFixed)
                .also { labelBinder.setMessage(this, "mvno.label.sms", it) }
        findViewById<TextView>(R.id.tvUsageInfo)
                .also { labelBinder.setMessage(this, "mvno.check.plan.info", it) }
        findViewById<TextView>(R.id.tvBalanceTitle)
                .also { labelBinder.setMessage(this, "label.balance", it) }
        findViewById<Button>(R.id.btnOk)
                .also { labelBinder.setMessage(this, "label.ok", it) }
    }

    /**
     * Reached from presenter.onResult on every onResume, so all of this, including the network
     * request, runs again each time the screen returns.
     */
    override fun onStart2() {
        setupListeners()
        applyLabels()

        findViewById<NavigationView>(R.id.navView)
                .also { NavigationHeaderBinder.bindHeader(it, this, service) }

        // Also started in onCreate, so the first resume calls it a second time; onDestroy stops
        // it.
        TokenManager.start(service, this)

        presenter.loadPlanRemain()
    }

    override fun onItem(presenter: MobileCheckUsagePresenter) {
        this.presenter = presenter
    }

    /**
     * The presenter picks this when balance is null; it fills only the name, data, voice and SMS
     * fields.
     */
    override fun showFixedPlan(plan: MvnoUserPlanRemain) {
        findViewById<ConstraintLayout>(R.id.layoutFixed)
                .also { it.visibility = View.VISIBLE }
        findViewById<ConstraintLayout>(R.id.layoutUsage)
                .also { it.visibility = View.GONE }

        findViewById<TextView>(R.id.tvTitle)
                .also { labelBinder.setMessage(this, "mvno.check.title.fixed", it) }
        findViewById<TextView>(R.id.tvPlanName)
                .also { it.text = plan.name }
        findViewById<TextView>(R.id.tvDataFixed)
                .also { it.text = plan.data }
        findViewById<TextView>(R.id.tvCallFixed)
                .also { it.text = plan.voice }
        findViewById<TextView>(R.id.tvSmsFixed)
                .also { it.text = plan.sms }
    }

    /**
     * The presenter calls this only when balance is non-null, and the !! on balance below relies
     * on that.
     */
    override fun showUsagePlan(plan: MvnoUserPlanRemain) {
        findViewById<ConstraintLayout>(R.id.layoutFixed)
                .also { it.visibility = View.GONE }
        findViewById<ConstraintLayout>(R.id.layoutUsage)
                .also { it.visibility = View.VISIBLE }
        // Made visible here; showFixedPlan leaves it unchanged.
        findViewById<TextView>(R.id.tvUsageInfo)
                .also { it.visibility = View.VISIBLE }

        findViewById<TextView>(R.id.tvTitle)
                .also { labelBinder.setMessage(this, "mvno.check.title.usage", it) }
        findViewById<TextView>(R.id.tvUsageTime)
                .also { labelBinder.appendMessage(this, "mvno.check.plan.time", it,
                        " " + plan.process_time) }
        findViewById<TextView>(R.id.tvBalance)
                .also { it.text = "${TextFormatter.formatAmountInput(plan.balance!!)} KRW" }

        findViewById<TextView>(R.id.tvPlanName)
                .also { it.text = plan.name }
        findViewById<TextView>(R.id.tvData)
                .also { it.text = plan.data }
        findViewById<TextView>(R.id.tvCall)
                .also { it.text = plan.voice }
        findViewById<TextView>(R.id.tvSms)
                .also { it.text = plan.sms }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_check_usage)

        // The presenter's constructor calls onItem(this) before this assignment completes.
        presenter =
                MobileCheckUsagePresenterImpl(
                        this,
                        this,
                        service)

        TokenManager.start(service, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing the subscription stops any later callback from reaching this destroyed
        // activity.
        presenter.dispose()
        TokenManager.stop()
    }

    override fun onResume() {
        super.onResume()
        // Rebinds this view in the presenter and triggers onStart2, which reloads the data.
        presenter.onResult(this)
    }
}
