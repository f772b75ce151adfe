/*
 * Shows the user's mobile plan and any pending virtual-account deposit, and routes taps to charge,
 * cancel and plan-change actions. onCreate sets the layout and creates the presenter. onResume
 * passes this activity to the presenter through onResult. onStart2 binds listeners and labels,
 * then calls presenter.getMvno, and results come back through showPlanInfo and showSignupInfo. The
 * plan and periodic fields filled by showPlanInfo decide what the charge button opens later.
 * onDestroy releases the presenter and stops the token refresh started here.
 */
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

    /**
     * Assigned in onCreate, and replaced whenever onItem delivers a presenter; it is used in
     * onStart2, onResume and the change listener.
     */
    lateinit var presenter: MobileChargePresenter
    override fun onItem(item: MobileChargePresenter) { presenter = item }

    private val retrofitService: RetrofitService by inject()
    /**
     * Null until showPlanInfo sees an OPEN or KEEP status; it is sent to the detail screen as the
     * "plan" extra.
     */
    private var plan:MvnoPlan? = null
    /**
     * Stays false unless showPlanInfo receives a non-null plan_periodic, so the charge tap opens
     * the detail screen by default.
     */
    private var periodic:Boolean = false
    private val labels = MessageLoader.Companion

    private fun bindClickListeners() {
        this.findViewById<ConstraintLayout>(R.id.layoutCharge).setOnClickListener { v ->
            if(periodic) {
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
        // Opens the cancel dialog with the shared RetrofitService; the dialog itself does the
        // cancel work.
        this.findViewById<ConstraintLayout>(R.id.layoutCancel).setOnClickListener { v ->
            // 입금 취소
            val dialog = CancelVirtualAccountDialog(
                this
                , retrofitService
            )
            dialog.show()
        }
        // The activity does nothing itself here; the presenter handles the plan-change request.
        this.findViewById<ConstraintLayout>(R.id.layoutChange).setOnClickListener { v ->
            presenter.getMvnoPlanChange()
        }
    }

    private fun applyLabels() {
        labels.setMessage(this, "mvno.charge.title", findViewById(R.id.tvTitle))
        labels.setMessage(this, "mvno.charge.myPlan", findViewById(R.id.tvPlanTitle))
        labels.setMessage(this, "mvno.charge.plan.basicrate", findViewById(R.id.tvDays))
        labels.setMessage(this, "mvno.plan.label.best", findViewById(R.id.tvBest))
        labels.setMessage(this, "mvno.charge.plan.btn", findViewById(R.id.tvCharge))
        labels.setMessage(this, "mvno.charge.change", findViewById(R.id.tvChange))
        labels.setMessage(this, "mvno.check.noData", findViewById(R.id.tvNoData))
        labels.setMessage(this, "mvno.charge.periodic.virtual.title", findViewById(R.id.tvAccountTitle))
        labels.setMessage(this, "label.copy", findViewById(R.id.tvAccountCopy))
        // These three titles use appendMessage with " : ", so each message is followed by a colon
        // separator before its value view.
        labels.appendMessage(this, "label.accountHolder", findViewById(R.id.tvAccountHolderTitle), " : ")
        labels.appendMessage(this, "label.depositAmount", findViewById(R.id.tvAmountTitle), " : ")
        labels.appendMessage(this, "label.date", findViewById(R.id.tvDueTitle), " : ")
        labels.setMessage(this, "mvno.pay.cancel", findViewById(R.id.tvCancel))
    }

    override fun showSignupInfo(item: MvnoSignupResponse) {
        // The account block is shown only when the account number is both non-null and non-empty;
        // otherwise it is hidden, and the remaining payment fields are not touched.
        if (item.payment?.account_number != null && item.payment?.account_number != "") {
            this.findViewById<ConstraintLayout>(R.id.layoutAccount).setVisibility(View.VISIBLE)
            // The bank code is used as the message key, and the account number, with a leading
            // space, is passed as the appended part. bank_code must be non-null here, or !!
            // throws.
            labels.appendMessage(this, item.payment?.bank_code!!, this.findViewById<TextView>(R.id.tvAccountNumber), " " + (item.payment?.account_number))
            this.findViewById<TextView>(R.id.tvAccountHolder).setText(item.payment?.name)
            this.findViewById<TextView>(R.id.tvAmount).setText(TextFormatter.formatAmountInput(item.payment?.amount.toString()) + " KRW")
            // Keeps characters 0–9, puts a space in place of index 10, and keeps 11–18, dropping
            // anything from index 19 on. The string must be at least 19 characters, or substring
            // throws. A null expire_time gives an empty text.
            this.findViewById<TextView>(R.id.tvDue).setText(item.payment?.expire_time?.let { it.substring(0,10) + " " + it.substring(11,19) } ?: "")
        } else {
            this.findViewById<ConstraintLayout>(R.id.layoutAccount).setVisibility(View.GONE)
        }
        // Comparing with true treats a null flag as false, so the charge block is hidden unless
        // the server sets it.
        if (item.charge == true) {
            this.findViewById<ConstraintLayout>(R.id.layoutCharge).setVisibility(View.VISIBLE)
        } else {
            this.findViewById<ConstraintLayout>(R.id.layoutCharge).setVisibility(View.GONE)
        }
        // tvChangeInfo is hidden in both branches; only layoutChange follows the change flag.
        if (item.change == true) {
            this.findViewById<TextView>(R.id.tvChangeInfo).setVisibility(View.GONE)
            this.findViewById<ConstraintLayout>(R.id.layoutChange).setVisibility(View.VISIBLE)
        } else {
            this.findViewById<TextView>(R.id.tvChangeInfo).setVisibility(View.GONE)
            this.findViewById<ConstraintLayout>(R.id.layoutChange).setVisibility(View.GONE)
        }
    }

    /**
     * Binds the click listeners before the presenter call, so taps work as soon as data arrives.
     * The drawer header is bound and token refresh is started here as well as in onCreate.
     */
    override fun onStart2() {
        bindClickListeners()
        applyLabels()
        presenter.getMvno()
        val navigationView = findViewById<NavigationView>(R.id.navView)
        NavigationHeaderBinder.bindHeader(navigationView, this, retrofitService)
        TokenManager.startRefresh(retrofitService, this)
    }

    override fun onBackPressed() {
        // While the end-side drawer is open, Back closes it instead of leaving the screen.
        if(this.findViewById<DrawerLayout>(R.id.drawerMobileChargeMain).isDrawerOpen(Gravity.END)) this.findViewById<DrawerLayout>(R.id.drawerMobileChargeMain).closeDrawer(Gravity.END) else super.onBackPressed()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_mobile_charge_main)

        // The activity is passed twice, once as the context and once as the view.
        presenter = MvnoChargePresenterImpl(this, this, retrofitService)
        TokenManager.startRefresh(retrofitService, this)

        ContextCompat.getDrawable(this, R.drawable.purple_f5_radius_9)
        ContextCompat.getDrawable(this, R.drawable.white_radius_9)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the presenter before stopping the token refresh; both were started in onCreate.
        presenter.release()
        TokenManager.stopRefresh()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so the presenter gets this activity again each time the screen
        // returns.
        presenter.onResult(this)
    }

    override fun showPlanInfo(item: MvnoGetResponse) {
        // Only OPEN and KEEP count as an active plan; any other status, including null, shows the
        // no-data layout instead.
        if (item.status == "OPEN" || item.status == "KEEP"
        ) {
            this.findViewById<ConstraintLayout>(R.id.layoutPlan).setVisibility(View.VISIBLE)
            this.findViewById<ConstraintLayout>(R.id.layoutNoData).setVisibility(View.GONE)

            // A null plan_periodic keeps the earlier value rather than resetting it to false.
            if(item.plan_periodic != null){
                periodic = item.plan_periodic!!
            }

            plan = item.plan

            this.findViewById<TextView>(R.id.tvPlanName).setText(plan?.name)
            // item.plan must be non-null for these statuses, or !! throws; the base amount is
            // formatted and followed by " KRW".
            this.findViewById<TextView>(R.id.tvPlanPrice).setText(
                TextFormatter.formatAmountInput(item.plan!!.base.toString())+
                " KRW")
            if(plan?.best == true){
                this.findViewById<ConstraintLayout>(R.id.layoutBest).setVisibility(
                    View.VISIBLE)
            }else{
                this.findViewById<ConstraintLayout>(R.id.layoutBest).setVisibility(
                    View.GONE)
            }
            // The image view is shown and loaded through Glide only when a data image is given;
            // otherwise it is hidden.
            if(plan?.data_image != null){
                this.findViewById<ImageView>(R.id.ivDataImage).setVisibility(
                    View.VISIBLE)
                Glide.with(this).load(
                    plan?.data_image
                ).into(this.findViewById<ImageView>(R.id.ivDataImage))
            }else{
                this.findViewById<ImageView>(R.id.ivDataImage).setVisibility(
                    View.GONE)
            }

            this.findViewById<TextView>(R.id.tvVoice).setText(item.plan?.voice_msg)
            this.findViewById<TextView>(R.id.tvSms).setText(item.plan?.sms_msg)
            this.findViewById<TextView>(R.id.tvData).setText(item.plan?.data_msg)

        } else {
            this.findViewById<ConstraintLayout>(R.id.layoutPlan).setVisibility(View.GONE)
            this.findViewById<ConstraintLayout>(R.id.layoutNoData).setVisibility(View.VISIBLE)
        }
    }

}
