package com.welrania.coinshot.view.mobile.charge

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.bumptech.glide.Glide
import com.welrania.coinshot.R
import com.welrania.coinshot.ViewIds
import com.welrania.coinshot.data.MvnoGetResponse
import com.welrania.coinshot.data.MvnoPlan
import com.welrania.coinshot.data.MvnoSignupResponse
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TextFormatter
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.mobile.charge.detail.MobileChargeDetailActivity
import com.welrania.coinshot.view.mobile.charge.periodic.MobileChargePeriodicActivity
import com.welrania.coinshot.view.mobile.join.pay.complete.CancelVirtualAccountDialog
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.inject

class MobileChargeMainActivity : AppCompatActivity(), MobileChargeView {

    lateinit var presenter: MobileChargePresenter
    override fun onItem(item: MobileChargePresenter) { presenter = item }

    private val retrofitService: RetrofitService by inject()
    private var plan:MvnoPlan? = null
    private var periodic:Boolean = false
    private val labels = MessageLoader.Companion

    /**
     * The click handlers read plan and periodic when clicked. Both stay at their defaults (null
     * plan, non-periodic) until showPlanInfo fills them.
     */
    private fun bindClickListeners() {
        this.findViewById<ConstraintLayout>(ViewIds.layoutCharge).setOnClickListener { v ->
            if(periodic) {
                // The periodic screen is opened without the plan extra. Only the detail screen
                // gets it.
                ActivityNavigator.startPage(
                    this,
                    MobileChargePeriodicActivity::class.java
                )
            } else {
                val intent = Intent(this, MobileChargeDetailActivity::class.java)
                intent.putExtra("plan", plan);
                startActivity(intent)
            }
        }
        this.findViewById<ConstraintLayout>(ViewIds.layoutCancel).setOnClickListener { v ->
            // 입금 취소
            val dialog = CancelVirtualAccountDialog(
                this
                , retrofitService
            )
            dialog.show()
        }
        this.findViewById<ConstraintLayout>(ViewIds.layoutChange).setOnClickListener { v ->
            presenter.getMvnoPlanChange()
        }
    }

    private fun applyLabels() {
        labels.setMessage(this, "mvno.charge.title", findViewById(ViewIds.tvTitle))
        labels.setMessage(this, "mvno.charge.myPlan", findViewById(ViewIds.tvPlanTitle))
        labels.setMessage(this, "mvno.charge.plan.basicrate", findViewById(ViewIds.tvDays))
        labels.setMessage(this, "mvno.plan.label.best", findViewById(ViewIds.tvBest))
        labels.setMessage(this, "mvno.charge.plan.btn", findViewById(ViewIds.tvCharge))
        labels.setMessage(this, "mvno.charge.change", findViewById(ViewIds.tvChange))
        labels.setMessage(this, "mvno.check.noData", findViewById(ViewIds.tvNoData))
        labels.setMessage(this, "mvno.charge.periodic.virtual.title", findViewById(ViewIds.tvAccountTitle))
        labels.setMessage(this, "label.copy", findViewById(ViewIds.tvAccountCopy))
        labels.appendMessage(this, "label.accountHolder", findViewById(ViewIds.tvAccountHolderTitle), " : ")
        labels.appendMessage(this, "label.depositAmount", findViewById(ViewIds.tvAmountTitle), " : ")
        labels.appendMessage(this, "label.date", findViewById(ViewIds.tvDueTitle), " : ")
        labels.setMessage(this, "mvno.pay.cancel", findViewById(ViewIds.tvCancel))
    }

    override fun showSignupInfo(item: MvnoSignupResponse) {
        // The deposit-account block is shown only for a non-null, non-empty account number.
        if (item.payment?.account_number != null && item.payment?.account_number != "") {
            this.findViewById<ConstraintLayout>(ViewIds.layoutAccount).setVisibility(View.VISIBLE)
            // bank_code is used as the message key for the bank label. If it is null while an
            // account number exists, the !! throws. The account number is appended after a single
            // space.
            labels.appendMessage(this, item.payment?.bank_code!!, this.findViewById<TextView>(ViewIds.tvAccountNumber), " " + (item.payment?.account_number))
            this.findViewById<TextView>(ViewIds.tvAccountHolder).setText(item.payment?.name)
            this.findViewById<TextView>(ViewIds.tvAmount).setText(TextFormatter.formatAmountInput(item.payment?.amount.toString()) + " KRW")
            // Shows the first 10 characters and characters 11 to 18, dropping the separator at
            // index 10. A non-null expire_time shorter than 19 characters throws
            // StringIndexOutOfBoundsException.
            this.findViewById<TextView>(ViewIds.tvDue).setText(item.payment?.expire_time?.let { it.substring(0,10) + " " + it.substring(11,19) } ?: "")
        } else {
            this.findViewById<ConstraintLayout>(ViewIds.layoutAccount).setVisibility(View.GONE)
        }
        // A null charge flag is treated as false, which hides the charge button.
        if (item.charge == true) {
            this.findViewById<ConstraintLayout>(ViewIds.layoutCharge).setVisibility(View.VISIBLE)
        } else {
            this.findViewById<ConstraintLayout>(ViewIds.layoutCharge).setVisibility(View.GONE)
        }
        // A null change flag is treated as false, which hides the plan-change entry.
        if (item.change == true) {
            this.findViewById<TextView>(ViewIds.tvChangeInfo).setVisibility(View.GONE)
            this.findViewById<ConstraintLayout>(ViewIds.layoutChange).setVisibility(View.VISIBLE)
        } else {
            this.findViewById<TextView>(ViewIds.tvChangeInfo).setVisibility(View.GONE)
            this.findViewById<ConstraintLayout>(ViewIds.layoutChange).setVisibility(View.GONE)
        }
    }

    override fun onStart2() {
        // Listeners and labels are bound before getMvno starts loading the plan, so the views are
        // ready when the results are shown.
        bindClickListeners()
        applyLabels()
        presenter.getMvno()
        val navigationView = findViewById<NavigationView>(ViewIds.navView)
        NavigationHeaderBinder.bindHeader(navigationView, this, retrofitService)
        TokenManager.startRefresh(retrofitService, this)
    }

    override fun onBackPressed() {
        // The drawer opens from the END side. Back closes an open drawer first and only otherwise
        // leaves the screen.
        if(this.findViewById<DrawerLayout>(ViewIds.drawerMobileChargeMain).isDrawerOpen(Gravity.END)) this.findViewById<DrawerLayout>(ViewIds.drawerMobileChargeMain).closeDrawer(Gravity.END) else super.onBackPressed()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_mobile_charge_main)

        // The presenter is created after setContentView, because the view callbacks look up views
        // from this layout.
        presenter = MvnoChargePresenterImpl(this, this, retrofitService)
        TokenManager.startRefresh(retrofitService, this)

        ContextCompat.getDrawable(this, R.drawable.purple_f5_radius_9)
        ContextCompat.getDrawable(this, R.drawable.white_radius_9)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the presenter and stops token refresh so neither keeps running after this
        // activity is destroyed.
        presenter.release()
        TokenManager.stopRefresh()
    }

    override fun onResume() {
        super.onResume()

        // Hands this view back to the presenter on every resume.
        presenter.onResult(this)
    }

    override fun showPlanInfo(item: MvnoGetResponse) {
        // Only the OPEN or KEEP status shows the plan. Any other status, including null, shows the
        // no-data layout instead.
        if (item.status == "OPEN" || item.status == "KEEP"
        ) {
            this.findViewById<ConstraintLayout>(ViewIds.layoutPlan).setVisibility(View.VISIBLE)
            this.findViewById<ConstraintLayout>(ViewIds.layoutNoData).setVisibility(View.GONE)

            // A null plan_periodic leaves periodic at its previous value (false at first).
            if(item.plan_periodic != null){
                periodic = item.plan_periodic!!
            }

            // plan is stored before the views are filled, and the click handler reuses it for the
            // detail screen.
            plan = item.plan

            this.findViewById<TextView>(ViewIds.tvPlanName).setText(plan?.name)
            this.findViewById<TextView>(ViewIds.tvPlanPrice).setText(
                TextFormatter.formatAmountInput(item.plan!!.base.toString())+
                " KRW")
            if(plan?.best == true){
                this.findViewById<ConstraintLayout>(ViewIds.layoutBest).setVisibility(
                    View.VISIBLE)
            }else{
                this.findViewById<ConstraintLayout>(ViewIds.layoutBest).setVisibility(
                    View.GONE)
            }
            // With no image URL the view is hidden instead of keeping a previous image.
            if(plan?.data_image != null){
                this.findViewById<ImageView>(ViewIds.ivDataImage).setVisibility(
                    View.VISIBLE)
                Glide.with(this).load(
                    plan?.data_image
                ).into(this.findViewById<ImageView>(ViewIds.ivDataImage))
            }else{
                this.findViewById<ImageView>(ViewIds.ivDataImage).setVisibility(
                    View.GONE)
            }

            this.findViewById<TextView>(ViewIds.tvVoice).setText(item.plan?.voice_msg)
            this.findViewById<TextView>(ViewIds.tvSms).setText(item.plan?.sms_msg)
            this.findViewById<TextView>(ViewIds.tvData).setText(item.plan?.data_msg)

        } else {
            this.findViewById<ConstraintLayout>(ViewIds.layoutPlan).setVisibility(View.GONE)
            this.findViewById<ConstraintLayout>(ViewIds.layoutNoData).setVisibility(View.VISIBLE)
        }
    }

}
