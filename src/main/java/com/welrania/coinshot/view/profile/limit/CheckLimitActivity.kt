/*
 * Shows the user's daily, annual and domestic transfer limits. onCreate builds a
 * LimitPresenterImpl, which registers itself here through onItem. Each onResume hands the activity
 * back to the presenter, which calls onStart2 to set labels, request the limit and bind the
 * navigation header. The presenter then calls showLimit, which formats the amounts and sizes three
 * progress bars by their spent fraction.
 */
package com.welrania.coinshot.view.profile.limit

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.Limit
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import com.google.android.material.navigation.NavigationView
import java.util.Locale
import kotlin.LazyThreadSafetyMode
import org.koin.android.ext.android.get

class CheckLimitActivity : AppCompatActivity(), LimitView {

    /**
     * Message source that applyLabels uses to fill the title views by key.
     */
    private val labels = MessageLoader.DEFAULT

    /**
     * Runs from onStart2, so the labels are reapplied on every resume. The daily limit key fills
     * two views, and the three amount-left titles use appendMessage with a " : " argument instead
     * of setMessage.
     */
    private fun applyLabels() = with(labels) {
        setMessage(this@CheckLimitActivity, "label.dailyLimit", findViewById(R.id.dailyTitle))
        setMessage(this@CheckLimitActivity, "label.dailyLimit", findViewById(R.id.dailyLimitLabel))
        setMessage(this@CheckLimitActivity, "label.annualLimit", findViewById(R.id.annualTitle))

        appendMessage(this@CheckLimitActivity, "label.amountLeft",
            findViewById(R.id.dailyAmountTitle),
            " : ")

        appendMessage(this@CheckLimitActivity, "label.amountLeft",
            findViewById(R.id.annualAmountTitle),
            " : ")

        appendMessage(this@CheckLimitActivity, "label.amountLeft",
            findViewById(R.id.localAmountTitle),
            " : ")

        setMessage(this@CheckLimitActivity, "label.transactionsLimit", findViewById(R.id.transactionsTitle))
        setMessage(this@CheckLimitActivity, "international.transfer", findViewById(R.id.transferTitle))
        setMessage(this@CheckLimitActivity, "domestic.localTransfer", findViewById(R.id.localTitle))
    }

    /**
     * Assigned during onCreate. onResume and onDestroy read it, so it must be set before they run.
     */
    lateinit var presenter: LimitPresenter

    override fun onItem(presenter: LimitPresenter) {
        this.presenter = presenter
    }

    /**
     * Resolved from Koin on first use, which is in onCreate when the presenter is built. The same
     * instance later goes to TokenManager and the navigation header.
     */
    private val retrofitService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        get<RetrofitService>()
    }

    /**
     * The presenter calls this once the limit request completes. Each remaining KRW value is the
     * remaining USD times limit.rate, cut off by toInt; for example (1000 - 250) * 1300.5 =
     * 975375.0 becomes 975375.
     */
    override fun showLimit(limit: Limit) {
        val limitDay: String = com.welrania.coinshot.util.TextFormatter.formatAmountInput(limit.day.toString()) //인증한도
        val limitAnnual: String = com.welrania.coinshot.util.TextFormatter.formatAmountInput(limit.annual.toString()) //인증한도
        val remainDay: String = com.welrania.coinshot.util.TextFormatter.formatAmountInput((limit.day - limit.spend_day).toString()) //남은한도
        val remainAnnual: String = com.welrania.coinshot.util.TextFormatter.formatAmountInput((limit.annual - limit.spend_annual).toString()) //남은한도
        val remainDayToKrw: String = com.welrania.coinshot.util.TextFormatter.formatAmountInput(((limit.day - limit.spend_day) * limit.rate).toInt().toString()) //남은한도 krw
        val remainAnnualToKrw: String = com.welrania.coinshot.util.TextFormatter.formatAmountInput(((limit.annual - limit.spend_annual) * limit.rate).toInt().toString()) //남은한도 krw
        val spendDay: String = com.welrania.coinshot.util.TextFormatter.formatAmountInput(limit.spend_day.toString())
        val spendAnnual: String = com.welrania.coinshot.util.TextFormatter.formatAmountInput(limit.spend_annual.toString())
        val localSpend: String = com.welrania.coinshot.util.TextFormatter.formatAmountInput(limit.domestic_spend_day.toString())
        val localLimit: String = com.welrania.coinshot.util.TextFormatter.formatAmountInput(limit.domestic_day.toString())
        val localRemain: String = com.welrania.coinshot.util.TextFormatter.formatAmountInput((limit.domestic_day - limit.domestic_spend_day).toString())
        Logger.debug("spendDay : $spendDay")
        // Locale.ENGLISH keeps a dot as the decimal separator so that toFloat can parse the
        // string. The round trip rounds the ratio to two decimals, so 250 / 1000 gives 0.25. This
        // value is the daily ratio and sizes progressUsed.
        val anuualPercent: Float = java.lang.String.format(Locale.ENGLISH, "%.2f", limit.spend_day / limit.day).toFloat()
        val spendAnnualPercent: Float = java.lang.String.format(Locale.ENGLISH, "%.2f", limit.spend_annual / limit.annual).toFloat()
        val domesticPercent: Float = java.lang.String.format(Locale.ENGLISH, "%.2f", limit.domestic_spend_day / limit.domestic_day).toFloat()

        findViewById<TextView>(R.id.dailyRemaining).setText(remainDayToKrw + " KRW")
        findViewById<TextView>(R.id.annualRemaining).setText(remainAnnualToKrw + " KRW")
        findViewById<TextView>(R.id.dailyRemainingUsd).setText("(\u2252 $remainDay USD)")
        findViewById<TextView>(R.id.annualRemainingUsd).setText("(\u2252 $remainAnnual USD)")
        findViewById<TextView>(R.id.dailySpentLimit).setText(spendDay + " / " + limitDay + " USD")
        findViewById<TextView>(R.id.annualSpentLimit).setText(spendAnnual + " / " + limitAnnual + " USD")
        // Domestic figures are already in KRW, so no rate is applied to them.
        findViewById<TextView>(R.id.localRemaining).setText(localRemain + " KRW")
        findViewById<TextView>(R.id.localAmountSpent).setText(localSpend + " / " + localLimit + " KRW")

        // matchConstraintPercentWidth sets the bar's width as that fraction of its constrained
        // space, so 0.25 fills a quarter of it. The cast requires the parent to be a
        // ConstraintLayout. setLayoutParams makes the view lay out again with the new value.
        var param: ConstraintLayout.LayoutParams = findViewById<ConstraintLayout>(R.id.progressUsed).getLayoutParams() as ConstraintLayout.LayoutParams
        param.matchConstraintPercentWidth = anuualPercent!!
        findViewById<ConstraintLayout>(R.id.progressUsed).setLayoutParams(param)


        Logger.debug("anuualPercent : $spendAnnualPercent")

        param = findViewById<ConstraintLayout>(R.id.progressUsedAnnual).getLayoutParams() as ConstraintLayout.LayoutParams
        param.matchConstraintPercentWidth = spendAnnualPercent!!
        findViewById<ConstraintLayout>(R.id.progressUsedAnnual).setLayoutParams(param)
        Logger.debug("domestic percent : " + domesticPercent.toString())

        param = findViewById<ConstraintLayout>(R.id.progressLocalUsed).getLayoutParams() as ConstraintLayout.LayoutParams
        param.matchConstraintPercentWidth = domesticPercent!!
        findViewById<ConstraintLayout>(R.id.progressLocalUsed).setLayoutParams(param)
    }

    /**
     * Because this runs on every resume, each return to the screen starts a fresh limit request.
     */
    override fun onStart2() {
        applyLabels()
        presenter.loadLimit()

        val navView = findViewById<NavigationView>(R.id.navigation)
        NavigationHeaderBinder.bindHeader(
                navView, this, retrofitService
        )
    }

    /**
     * An open end-side drawer is closed first; back leaves the screen only when the drawer is
     * closed.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawerCheckLimit).isDrawerOpen(GravityCompat.END)) {
            findViewById<DrawerLayout>(R.id.drawerCheckLimit).closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_check_limit)

        // The presenter's init has already called onItem(this), so this call assigns the same
        // presenter a second time.
        onItem(LimitPresenterImpl(this, this, retrofitService))

        TokenManager.from(retrofitService, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops a pending result from reaching showLimit after the activity is
        // destroyed.
        presenter.dispose()
    }

    override fun onResume() {
        super.onResume()

        // The presenter stores this activity as its view and calls onStart2.
        presenter.onResult(this)
    }
}
