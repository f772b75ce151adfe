package com.welrania.coinshot.view.mobile.check.usage

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.welrania.coinshot.R
import com.welrania.coinshot.ViewIds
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
     * Set during onCreate through onItem, which the presenter calls from its init, so it is ready
     * before onResume.
     */
    lateinit var presenter: MobileCheckUsagePresenter

    private fun setupListeners() {
        findViewById<Button>(ViewIds.btnOk)
                .setOnClickListener { finish() }
    }

    private fun applyLabels() {
        findViewById<TextView>(ViewIds.tvMyPlan)
                .also { labelBinder.setMessage(this, "mvno.check.myPlan", it) }
        findViewById<TextView>(ViewIds.tvDataTitle)
                .also { labelBinder.setMessage(this, "mvno.label.data", it) }
        findViewById<TextView>(ViewIds.tvDataTitleFixed)
                .also { labelBinder.setMessage(this, "mvno.label.data", it) }
        findViewById<TextView>(ViewIds.tvCallTitle)
                .also { labelBinder.setMessage(this, "mvno.label.call", it) }
        findViewById<TextView>(ViewIds.tvCallTitleFixed)
                .also { labelBinder.setMessage(this, "mvno.label.call", it) }
        findViewById<TextView>(ViewIds.tvSmsTitle)
                .also { labelBinder.setMessage(this, "mvno.label.sms", it) }
        findViewById<TextView>(ViewIds.tvSmsTitleFixed)
                .also { labelBinder.setMessage(this, "mvno.label.sms", it) }
        findViewById<TextView>(ViewIds.tvUsageInfo)
                .also { labelBinder.setMessage(this, "mvno.check.plan.info", it) }
        findViewById<TextView>(ViewIds.tvBalanceTitle)
                .also { labelBinder.setMessage(this, "label.balance", it) }
        findViewById<Button>(ViewIds.btnOk)
                .also { labelBinder.setMessage(this, "label.ok", it) }
    }

    /**
     * Runs on every onResume through presenter.onResult, so listeners, labels and the plan request
     * are set up again each time.
     */
    override fun onStart2() {
        setupListeners()
        applyLabels()

        findViewById<NavigationView>(ViewIds.navView)
                .also { NavigationHeaderBinder.bindHeader(it, this, service) }

        TokenManager.start(service, this)

        presenter.loadPlanRemain()
    }

    override fun onItem(presenter: MobileCheckUsagePresenter) {
        this.presenter = presenter
    }

    /**
     * Used when balance is null; shows the fixed layout and hides the usage layout.
     */
    override fun showFixedPlan(plan: MvnoUserPlanRemain) {
        findViewById<ConstraintLayout>(ViewIds.layoutFixed)
                .also { it.visibility = View.VISIBLE }
        findViewById<ConstraintLayout>(ViewIds.layoutUsage)
                .also { it.visibility = View.GONE }

        findViewById<TextView>(ViewIds.tvTitle)
                .also { labelBinder.setMessage(this, "mvno.check.title.fixed", it) }
        findViewById<TextView>(ViewIds.tvPlanName)
                .also { it.text = plan.name }
        findViewById<TextView>(ViewIds.tvDataFixed)
                .also { it.text = plan.data }
        findViewById<TextView>(ViewIds.tvCallFixed)
                .also { it.text = plan.voice }
        findViewById<TextView>(ViewIds.tvSmsFixed)
                .also { it.text = plan.sms }
    }

    /**
     * Used only when balance is not null, which is why balance is read with !! below.
     */
    override fun showUsagePlan(plan: MvnoUserPlanRemain) {
        findViewById<ConstraintLayout>(ViewIds.layoutFixed)
                .also { it.visibility = View.GONE }
        findViewById<ConstraintLayout>(ViewIds.layoutUsage)
                .also { it.visibility = View.VISIBLE }
        findViewById<TextView>(ViewIds.tvUsageInfo)
                .also { it.visibility = View.VISIBLE }

        findViewById<TextView>(ViewIds.tvTitle)
                .also { labelBinder.setMessage(this, "mvno.check.title.usage", it) }
        findViewById<TextView>(ViewIds.tvUsageTime)
                .also { labelBinder.appendMessage(this, "mvno.check.plan.time", it,
                        " " + plan.process_time) }
        findViewById<TextView>(ViewIds.tvBalance)
                .also { it.text = "${TextFormatter.formatAmountInput(plan.balance!!)} KRW" }

        findViewById<TextView>(ViewIds.tvPlanName)
                .also { it.text = plan.name }
        findViewById<TextView>(ViewIds.tvData)
                .also { it.text = plan.data }
        findViewById<TextView>(ViewIds.tvCall)
                .also { it.text = plan.voice }
        findViewById<TextView>(ViewIds.tvSms)
                .also { it.text = plan.sms }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_check_usage)

        // Passing this as the view makes the presenter call onItem, which sets presenter to the
        // same object.
        presenter =
                MobileCheckUsagePresenterImpl(
                        this,
                        this,
                        service)

        TokenManager.start(service, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the pending request before TokenManager stops.
        presenter.dispose()
        TokenManager.stop()
    }

    override fun onResume() {
        super.onResume()
        // Hands over the current instance and starts onStart2 from the presenter.
        presenter.onResult(this)
    }
}
