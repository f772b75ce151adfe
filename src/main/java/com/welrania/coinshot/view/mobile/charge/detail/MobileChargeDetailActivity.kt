/*
 * Shows one mobile plan's details and sends the user on to the charge, pay or plan-change screen.
 * onCreate builds the presenter and reads the plan and the plan-change flag from the intent.
 * onResume hands the activity to presenter.onResult, which calls back onStart2, where the
 * listeners, labels, plan fields and section toggles are bound. Because of that round trip,
 * binding repeats on every resume, and plan must already be set by onCreate. onDestroy disposes
 * the presenter and drops the profile fetched through TokenManager.
 */
package com.welrania.coinshot.view.mobile.charge.detail

import android.content.Intent
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat

import com.bumptech.glide.Glide
import com.welrania.coinshot.R
import com.welrania.coinshot.data.MvnoPlan
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TextFormatter
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.mobile.charge.amount.MobileChargeAmountActivity
import com.welrania.coinshot.view.mobile.join.pay.withdraw.MobileJoinPayActivity
import com.welrania.coinshot.view.mobile.support.phone.MobileSupportPhoneActivity
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder

import kotlinx.android.synthetic.main.activity_mobile_join_plan_detail.*

import org.koin.android.ext.android.inject

class MobileChargeDetailActivity : AppCompatActivity(), MobileChargeDetailView {

    /**
     * Taken from the "plan" intent extra in onCreate and read by bindPlan and onPlanButtonClick;
     * it stays null when the extra is missing.
     */
    var plan: MvnoPlan? = null
        private set
    /**
     * Chooses the plan-change route in onPlanButtonClick; bindLabels reads the same extra straight
     * from the intent instead of this field.
     */
    private var isPlanChange: Boolean = false

    lateinit var presenter: MobileChargeDetailPresenter
    /**
     * Called from the presenter's init block, so this sets the same instance that onCreate
     * assigns.
     */
    override fun onItem(item: MobileChargeDetailPresenter) { presenter = item }

    private val service: RetrofitService by inject()

    /**
     * An open end-side drawer takes the first back press; only a press with the drawer closed
     * leaves the screen.
     */
    override fun onBackPressed() {
        if (drawerMobilePlanDetail.isDrawerOpen(GravityCompat.END)) {
            drawerMobilePlanDetail.closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_mobile_join_plan_detail)

        // Construction registers the presenter with this activity through onItem before the
        // assignment completes.
        presenter = MobileChargeDetailPresenterImpl(this, this, service)

        TokenManager.getProfile(service, this)

        // This has to happen here, before onResume, because onStart2 reaches bindPlan only through
        // the presenter's onResult.
        plan = intent.getParcelableExtra("plan")
        // A missing extra reads as false, so the plain charge route is the default.
        isPlanChange = if (intent.getBooleanExtra("isPlanChange", false)) true else false
        Logger.debug("mobile charge detail isPlanChange : $isPlanChange")
        Logger.debug("plan : $plan")
    }

    override fun onDestroy() {
        super.onDestroy()

        // Releases the presenter's Disposable before the profile held by TokenManager is cleared.
        presenter.dispose()

        TokenManager.destroyProfile()
    }

    override fun onResume() {
        super.onResume()

        // The presenter calls onStart2 back, so every resume rebinds listeners and reloads all
        // texts.
        presenter.onResult(this)
    }

    /**
     * Runs on each resume through the presenter and fetches the profile again after the fetch in
     * onCreate.
     */
    override fun onStart2() {
        bindPlanAndPhoneClicks()
        bindLabels()
        bindPlan()
        bindSectionToggles()
        NavigationHeaderBinder.bindHeader(navView, this, service)
        TokenManager.getProfile(service, this)
    }

    private fun bindPlanAndPhoneClicks() {
        clCharge.setOnClickListener(::onPlanButtonClick)
        tvPhoneLink.setOnClickListener(::onPhoneLinkClick)
    }

    /**
     * Routing: with isPlanChange true the pay screen gets the flag and planSeq, and a null plan
     * throws at plan!!. Otherwise a plan of type "USAGE" opens the amount screen, while any other
     * type, or a null plan, opens the pay screen; both get isCharge=true and the whole plan.
     */
    private fun onPlanButtonClick(view: View) {
        val intent: Intent

        if (isPlanChange) {
            Logger.debug("planSeq : ${plan?.seq}")
            intent = Intent(this, MobileJoinPayActivity::class.java)
            intent.putExtra("isPlanChange", true)
            intent.putExtra("planSeq", plan!!.seq)
        } else {
            intent = if (plan?.type == "USAGE") {
                Intent(this@MobileChargeDetailActivity, MobileChargeAmountActivity::class.java)
            } else {
                Intent(this@MobileChargeDetailActivity, MobileJoinPayActivity::class.java)
            }
            intent.putExtra("isCharge", true)
            intent.putExtra("plan", plan)
        }
        startActivity(intent)
    }

    private fun onPhoneLinkClick(view: View) {
        ActivityNavigator.startPageClearTop(this, MobileSupportPhoneActivity::class.java)
    }

    private fun bindSectionToggles() {
        clCheckTitle.setOnClickListener(::toggleFirstSection)
        clWarnTitle.setOnClickListener(::toggleSecondSection)
    }

    /**
     * Only GONE counts as collapsed, so a VISIBLE or INVISIBLE section collapses to GONE and the
     * arrow turns down.
     */
    private fun toggleFirstSection(view: View) {
        if (clCheckContent.visibility == View.GONE) {
            clCheckContent.visibility = View.VISIBLE
            ivCheckArrow.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_arrow_up))
        } else {
            clCheckContent.visibility = View.GONE
            ivCheckArrow.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_arrow_down))
        }
    }

    private fun toggleSecondSection(view: View) {
        if (clWarnContent.visibility == View.GONE) {
            clWarnContent.visibility = View.VISIBLE
            ivWarnArrow.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_arrow_up))
        } else {
            clWarnContent.visibility = View.GONE
            ivWarnArrow.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_arrow_down))
        }
    }

    private fun bindPlan() {
        tvTitle.text = plan?.name
        // With a null plan the text "null" is passed to the formatter, because toString is called
        // on the null base.
        tvPrice.text = TextFormatter.formatAmountInput(plan?.base.toString()) + " KRW"
        // The benefit block shows only for a non-null, non-empty description, parsed as HTML;
        // below API 24 (N) the one-argument fromHtml is used, since the mode flag needs N.
        if (plan?.description != null && plan?.description != "") {
            clDescription.visibility = View.VISIBLE
            tvDescription.text =
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) Html.fromHtml(plan?.description) else Html.fromHtml(plan?.description, Html.FROM_HTML_MODE_LEGACY)
        } else {
            clDescription.visibility = View.GONE
        }

        // Glide loads the image only when a data_image value exists; otherwise the view is hidden,
        // not left empty.
        if (plan?.data_image != null) {
            ivDataImage.visibility = View.VISIBLE
            Glide.with(this).load(plan?.data_image).into(ivDataImage)
        } else {
            ivDataImage.visibility = View.GONE
        }

        // The badge label always loads, but clBest is shown only when best is true; false and null
        // both hide it.
        MessageLoader.getMessage(this, "mvno.plan.label.best", tvBest)
        if (plan?.best != null) {
            if (plan?.best!!) {
                if (plan?.best!!) {
                    clBest.visibility = View.VISIBLE
                } else {
                    clBest.visibility = View.GONE
                }
            } else {
                clBest.visibility = View.GONE
            }
        } else {
            clBest.visibility = View.GONE
        }

        // A null plan leaves these fields empty.
        tvCall.text = plan?.voice_msg
        tvSms.text = plan?.sms_msg
        tvData.text = plan?.data_msg
    }

    private fun bindLabels() {
        // The button reads "change" on the plan-change route and the charge label otherwise.
        if (intent.getBooleanExtra("isPlanChange", false)) {
            MessageLoader.getMessage(this, "mvno.charge.change", tvCharge)
        } else {
            MessageLoader.getMessage(this, "mvno.charge.plan.btn", tvCharge)
        }
        // Each key is handed to MessageLoader together with the view that shows its text.
        MessageLoader.getMessage(this, "mvno.charge.plan.basicrate", tvDays)
        MessageLoader.getMessage(this, "mvno.plan.label.benefit", tvDescriptionTitle)
        MessageLoader.getMessage(this, "mvno.signup.plan.group.checkForOpen", tvCheckTitle)
        MessageLoader.getMessage(this, "mvno.plan.check.usable", tvPhoneTitle)
        MessageLoader.getMessage(this, "mvno.plan.FIXED.check.usable.description", tvPhoneContent)
        MessageLoader.getMessage(this, "mvno.plan.FIXED.check.usable.link", tvPhoneLink)
        MessageLoader.getMessage(this, "mvno.plan.FIXED.check.duration", tvDateTitle)
        MessageLoader.getMessage(this, "mvno.plan.FIXED.check.duration.description", tvDateContent)
        MessageLoader.getMessage(this, "mvno.plan.FIXED.check.duration.link", tvDateLink)
        MessageLoader.getMessage(this, "mvno.plan.FIXED.check.duration.voice", tvVoiceTitle)
        MessageLoader.getMessage(this, "mvno.plan.FIXED.check.duration.voice.description", tvVoiceContent)
        MessageLoader.getMessage(this, "mvno.plan.FIXED.check.duration.voice.link", tvVoiceLink)
        MessageLoader.getMessage(this, "mvno.plan.FIXED.check.duration.overseas", tvInterTitle)
        MessageLoader.getMessage(this, "mvno.plan.FIXED.check.duration.overseas.description", tvInterContent)
        MessageLoader.getMessage(this, "mvno.plan.FIXED.check.duration.overseas.link", tvInterLink)
        MessageLoader.getMessage(this, "mvno.plan.FIXED.check.duration.sms", tvMsgTitle)
        MessageLoader.getMessage(this, "mvno.plan.FIXED.check.duration.sms.description", tvMsgContent)
        MessageLoader.getMessage(this, "mvno.plan.FIXED.check.duration.sms.link", tvMsgLink)
        MessageLoader.getMessage(this, "mvno.plan.FIXED.check.duration.data", tvLteTitle)
        MessageLoader.getMessage(this, "mvno.plan.FIXED.check.duration.data.description", tvLteContent)
        MessageLoader.getMessage(this, "mvno.plan.FIXED.check.duration.data.link", tvLteLink)
        MessageLoader.getMessage(this, "mvno.plan.FIXED.check.duration.notUse", tvNoTitle)
        MessageLoader.getMessage(this, "mvno.plan.FIXED.check.duration.notUse.description", tvNoContent)
        MessageLoader.getMessage(this, "mvno.signup.plan.group.notice", tvWarnTitle)
        MessageLoader.getMessage(this, "mvno.signup.plan.detail.inform", tvWarnContent)

        // The underline flag is added to the existing paint flags, which are kept.
        tvPhoneLink.paintFlags = tvPhoneLink.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        tvDateLink.paintFlags = tvDateLink.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        tvVoiceLink.paintFlags = tvVoiceLink.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        tvInterLink.paintFlags = tvInterLink.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        tvMsgLink.paintFlags = tvMsgLink.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        tvLteLink.paintFlags = tvLteLink.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        // Only the phone link stays visible
        tvDateLink.visibility = View.GONE
        tvVoiceLink.visibility = View.GONE
        tvInterLink.visibility = View.GONE
        tvMsgLink.visibility = View.GONE
        tvLteLink.visibility = View.GONE
    }
}
