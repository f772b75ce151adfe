/*
 * Shows the mobile-signup confirmation screen and lets the user change the plan or the identity
 * document. onCreate builds the presenter, which hands itself back through onItem. Every onResume
 * passes the activity to presenter.onResult, which calls onStart2 to bind clicks, set labels,
 * request the signup record and bind the drawer header. The record comes back through
 * showSignupInfo. The latest live instance is kept in a companion field that getInstance returns.
 */
package com.welrania.coinshot.view.mobile.join.confirm.page1

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.MvnoPlan
import com.welrania.coinshot.data.MvnoSignupResponse
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TextFormatter
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.mobile.join.info.select.MobileJoinSelectCertificateActivity
import com.welrania.coinshot.view.mobile.join.sign.MobileJoinSignActivity
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.inject

class MobileJoinApplicationConfirm1Activity : AppCompatActivity(), ConfirmView {
    private val localizer = MessageLoader.DEFAULT
    private val service: RetrofitService by inject()
    private lateinit var presenter: ConfirmPresenter

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.confirm1Drawer)

        // Back first closes the end-side drawer if it is open; only a press with the drawer closed
        // leaves the screen.
        if(drawer.isDrawerOpen(GravityCompat.END))
            drawer.closeDrawer(GravityCompat.END)
        else
            super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_join_application_info1)

        // The presenter's constructor already calls onItem on this view, and this call sets the
        // same object again, so presenter is set before onResume uses it.
        onItem(ConfirmPresenterImpl(this, this, service))

        // Stays registered for getInstance until onDestroy clears it.
        mSelf = this
        TokenManager.attach(service, this)

        applyScreenMargin()
    }

    private fun applyScreenMargin() {
        val windowManager = applicationContext.resources.displayMetrics

        // windowManager holds the display metrics; the bottom margin comes from the display
        // height, e.g. 2000 pixels tall gives (2000 * 0.57).toInt() = 1140 pixels.
        val controlLayout = findViewById<ConstraintLayout>(R.id.layoutContent)

        // Bottom margin is 57% of the screen height
        (controlLayout.layoutParams as ConstraintLayout.LayoutParams).bottomMargin = (windowManager.heightPixels * 0.57).toInt()
    }

    private fun bindClickListeners() {
        // The handlers live in the companion and receive the activity explicitly; since onStart2
        // runs on every resume, each call replaces the previous listener rather than adding
        // another.
        findViewById<Button>(R.id.btnNext).setOnClickListener { onNextClick(this, it) }
        findViewById<Button>(R.id.btnPlanChange).setOnClickListener { onPlanChangeClick(this, it) }

        findViewById<ConstraintLayout>(R.id.layoutCertificateChange)
            .setOnClickListener { onCertificateChangeClick(this, it) }
    }

    private fun applyLabels() {
        // Each label is filled by passing a message key and its target view to MessageLoader.
        localizer.setMessage(this, "mvno.signup.check.title", findViewById<TextView>(R.id.tvTitle))
        localizer.setMessage(this, "mvno.signup.check.label.typeAndNumber", findViewById<TextView>(R.id.tvNumberTitle))
        localizer.setMessage(this, "mvno.signup.check.label.type", findViewById<TextView>(R.id.tvTypeTitle))
        localizer.setMessage(this, "mvno.signup.check.label.plan", findViewById<TextView>(R.id.tvPlanTitle))
        localizer.setMessage(this, "mvno.signup.check.label.amount", findViewById<TextView>(R.id.tvPriceTitle))
        localizer.setMessage(this, "mvno.signup.check.label.usim.title", findViewById<TextView>(R.id.tvUsimTitle))
        localizer.setMessage(this, "label.address", findViewById<TextView>(R.id.tvAddressTitle))
        localizer.setMessage(this, "mvno.signup.check.idcard.btn.changeIdcard", findViewById<TextView>(R.id.tvCertificateChange))
        localizer.setMessage(this, "mvno.signup.profile.edit.label.phone", findViewById<TextView>(R.id.tvPhoneTitle))
        localizer.setMessage(this, "mvno.signup.check.label.id", findViewById<TextView>(R.id.tvCertificateTitle))
        localizer.setMessage(this, "mvno.charge.change", findViewById<Button>(R.id.btnPlanChange))
        localizer.setMessage(this, "label.next", findViewById<Button>(R.id.btnNext))
    }

    /**
     * Runs from presenter.onResult on every resume, so the signup record is requested again each
     * time the screen returns to the foreground.
     */
    override fun onStart2() {
        bindClickListeners()
        applyLabels()
        presenter.loadSignup()

        val nav = findViewById<NavigationView>(R.id.navView)
        NavigationHeaderBinder.bindHeader(nav, this, service)

        TokenManager.attach(service, this)
    }

    override fun onResume() {
        super.onResume()
        // Re-attaches this activity to the presenter, which then calls onStart2.
        presenter.onResult(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
        TokenManager.detach()
        // Cleared only while it still points to this instance, so destroying an older activity
        // after a newer one registered keeps the newer reference.
        if(mSelf === this) mSelf = null
    }

    override fun onItem(presenter: ConfirmPresenter) {
        this.presenter = presenter
    }

    override fun showSignupInfo(info: MvnoSignupResponse) {
        // Message keys are built from the record's type, e.g. type NEW reads
        // mvno.signup.type.NEW.title and mvno.signup.check.NEW.number.
        localizer.setMessage(this, "mvno.signup.type.${info.type}.title", findViewById<TextView>(R.id.tvType))
        localizer.setMessage(this, "mvno.signup.check.${info.type}.number", findViewById<TextView>(R.id.tvNumTitle))

        // NEW shows both numbers as "primary / secondary" plus the random-number notice; MOVE
        // hides the notice and shows register_phone; any other type leaves both views unchanged.
        when(info.type) {
            "NEW" -> {
                findViewById<TextView>(R.id.tvNumberRandom).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvNumber).text = "${info.phone_primary} / ${info.phone_secondary}"

                localizer.setMessage(this, "mvno.signup.check.number.random", findViewById<TextView>(R.id.tvNumberRandom))
            }
            "MOVE" -> {
                findViewById<TextView>(R.id.tvNumberRandom).visibility = View.GONE
                findViewById<TextView>(R.id.tvNumber).text = info.register_phone
            }
        }

        val plan = info.plan
        findViewById<TextView>(R.id.tvPlan).text = plan?.name
        // plan?.base is turned into a string before formatting, and the formatted amount gets a "
        // KRW" suffix.
        findViewById<TextView>(R.id.tvPrice).text = "${TextFormatter.formatAmountInput("${plan?.base}" )} KRW"

        val pickup = info.pickup

        // A DELIVERY pickup fills and shows the address, phone and receiver block. Any other
        // pickup type, or no pickup at all, hides that block and shows the pickup's usim text
        // instead. Both branches wrap the pickup title in parentheses.
        if(pickup?.type == "DELIVERY") {
            localizer.setMessage(this, "mvno.signup.check.usim.DELIVERY", findViewById<TextView>(R.id.tvUsim))
            localizer.setWrappedMessage(this, "mvno.signup.pickup.delivery.title", findViewById<TextView>(R.id.tvUsimGet), "(", ")")
            findViewById<TextView>(R.id.tvAddress).text = info.pickup?.addr1
            findViewById<TextView>(R.id.tvPhone).text = info.pickup?.phone
            findViewById<TextView>(R.id.tvReceiver).text = info.pickup?.receiver
            findViewById<ConstraintLayout>(R.id.layoutDelivery).visibility = View.VISIBLE
        } else {
            findViewById<ConstraintLayout>(R.id.layoutDelivery).visibility = View.GONE
            localizer.setWrappedMessage(this, "mvno.signup.pickup.issuance.title", findViewById<TextView>(R.id.tvUsimGet), "(", ")")
            findViewById<TextView>(R.id.tvUsim).text = pickup?.usim
        }

        val idcard = info.idcard
        localizer.setMessage(this, "signup.type.${idcard?.id_type}", findViewById<TextView>(R.id.tvCertificateType))
        findViewById<TextView>(R.id.tvCertificateNumber).text = idcard?.id_number
        // The issue date follows the label after ": ".
        localizer.appendMessage(this, "mvno.signup.idcard.registerAlien.issueDate", findViewById<TextView>(R.id.tvCertificateDate), ": ${idcard?.issue_date}")

        // The passport notice gets a "* " prefix and is visible only for passport documents; for
        // every other type it is hidden.
        if(idcard?.id_type == "passport")
            localizer.prependMessage(this, "mvno.signup.idcard.alertPassport.title", findViewById<TextView>(R.id.tvCertificateInfo), "* ")

        findViewById<TextView>(R.id.tvCertificateInfo).visibility = if(idcard?.id_type == "passport") View.VISIBLE else View.GONE
    }

    companion object {
        private var mSelf: MobileJoinApplicationConfirm1Activity? = null

        /**
         * Null when no instance has been created or the last one has been destroyed.
         */
        fun getInstance(): MobileJoinApplicationConfirm1Activity? {
            return mSelf
        }

        private fun onNextClick(activity: MobileJoinApplicationConfirm1Activity, view: View) {
            ActivityNavigator.startPage(activity, MobileJoinSignActivity::class.java)
        }

        private fun onPlanChangeClick(activity: MobileJoinApplicationConfirm1Activity, view: View) {
            // The selection callback only rewrites the plan name and price shown here, with the
            // same " KRW" formatting as showSignupInfo. A later resume reloads the record and,
            // once it arrives, overwrites them.
            val planDialog = PlanDialog(activity, R.style.DialogTransparent, activity.service, object : PlanDialog.OnPlanSelectedListener {
                override fun onPlanSelected(plan: MvnoPlan) {
                    activity.findViewById<TextView>(R.id.tvPlan).text = plan.name
                    activity.findViewById<TextView>(R.id.tvPrice).text = "${TextFormatter.formatAmountInput("${plan.base}" )} KRW"
                }
            })

            planDialog.show()
        }

        private fun onCertificateChangeClick(activity: MobileJoinApplicationConfirm1Activity, view: View) {
            val intent = Intent(activity, MobileJoinSelectCertificateActivity::class.java)
            // With CLEAR_TOP, if the certificate-selection activity is already in the task, the
            // activities above it are finished. isChange = true is passed to the target.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            intent.putExtra("isChange", true)

            activity.startActivity(intent)
        }
    }
}
