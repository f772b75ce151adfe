/*
 * Shows the user's mobile line account by asking a presenter for the account record and filling
 * labels, sections and a status light according to the record's status. onCreate builds the
 * presenter, whose constructor hands itself back through onItem. Each onResume then calls
 * presenter.onResult, which calls back onStart2 to bind listeners and titles and start the fetch,
 * so the record is loaded again every time the screen resumes. The presenter passes the record to
 * showMvno on the main thread, and onDestroy disposes the request and clears TokenManager.
 */
package com.welrania.coinshot.view.mobile.info

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.welrania.coinshot.R
import com.welrania.coinshot.data.MvnoGetResponse
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.MvnoFlowHelper
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.mobile.charge.MobileChargeMainActivity
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import kotlinx.android.synthetic.main.activity_mobile_my_info.*
import org.koin.android.ext.android.inject

class MobileMyInfoActivity : AppCompatActivity(), MobileMyInfoView {
    /**
     * Assigned through onItem while onCreate runs, so it must not be used before onCreate.
     */
    lateinit var presenter: MobileMyInfoPresenter
    private val retrofitService: RetrofitService by inject()
    /**
     * Almost every label on this screen is filled by message key through this object rather than
     * as literal text; the SIGNUP_COMPLETE state text is the one exception.
     */
    private val labelTranslator = MessageLoader

    private fun bindTitles() {
        labelTranslator.setMessage(this, "mvno.myInfo.title", tvTitle)
        labelTranslator.setMessage(this, "mvno.myInfo.openInfo", tvRegisterTitle)
    }

    private fun bindClickListeners() {
        // Recharge opens the charge screen and finishes this one, so pressing back from charging
        // does not return here.
        btnRecharge.setOnClickListener {
            ActivityNavigator.startPage(
                this@MobileMyInfoActivity,
                MobileChargeMainActivity::class.java
            )
            finish()
        }
    }

    /**
     * Called by the presenter from onResult on every onResume, so listeners and titles are bound
     * again and the account is fetched again each time the screen comes to the front.
     */
    override fun onStart2() {
        bindClickListeners()
        bindTitles()
        presenter.getMvno()
        NavigationHeaderBinder.bindHeader(navView, this, retrofitService)
        // Registered here as well as in onCreate, so it happens again on each resume; onDestroy
        // clears it.
        TokenManager.register(retrofitService, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_my_info)
        // Constructing the presenter already calls onItem from its init block, so this call
        // assigns the same instance a second time.
        onItem(MobileMyInfoPresenterImpl(this, this, retrofitService))
        TokenManager.register(retrofitService, this)

    }

    /**
     * Fills the common fields first, then picks one branch by status; a status matching none of
     * the listed values leaves only the common fields and the status title.
     */
    override fun showMvno(mvno: MvnoGetResponse) {
        bindMvnoInfo(mvno)
        labelTranslator.setMessage(this, "mvno.myInfo.status", tvUnpaidTitle)
        // No line is open yet: the auth and unpaid areas are shown, and the button starts the join
        // flow whether the user is new or resuming.
        if (mvno.status == "UNOPEN") {
            labelTranslator.setMessage(this, "mvno.myInfo.status.${mvno.status}", tvUsingState)
            lyAuth.visibility = View.VISIBLE
            lyUnpaid.visibility = View.VISIBLE

            btnUnpaid.setOnClickListener {
                MvnoFlowHelper.startJoin(this, retrofitService)
            }
            // A signup already in progress can be continued
            if (mvno.signup?.step == "METHOD" || mvno.signup?.step == null) {
                // A null or "METHOD" step counts as not started and gets the join label with a "-"
                // placeholder; any other step value takes the continue branch.
                labelTranslator.setMessage(this, "mvno.myInfo.btn.join", btnUnpaid)
                tvUnpaidContent.text = "-"
                tvUnpaidInfo.visibility = View.GONE
            } else {
                tvUnpaidInfo.visibility = View.VISIBLE
                labelTranslator.setMessage(this, "mvno.myInfo.label.keep", tvUnpaidInfo)
                labelTranslator.setMessage(this, "mvno.myInfo.writing", tvUnpaidContent)
                labelTranslator.setMessage(this, "mvno.myInfo.btn.continue", btnUnpaid)
            }
        } else if (mvno.status == "SIGNUP_READY") {
            // SIGNUP_READY and SIGNUP_AWAITING both show the yellow light and hide the register
            // button and tvKeep; they differ only in the message key, and AWAITING also shows
            // llStatus.
            labelTranslator.setMessage(
                this,
                "mvno.myInfo.status.first.waiting",
                tvRegisterState
            )
            lyAuth.visibility = View.VISIBLE
            lyButton.visibility = View.VISIBLE
            tvKeep.visibility = View.GONE
            btnRegister.visibility = View.GONE
            imgLight.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_mobile_yellowlight))
        } else if (mvno.status == "SIGNUP_AWAITING") {
            labelTranslator.setMessage(
                this,
                "mvno.myInfo.status.final.waiting",
                tvRegisterState
            )
            lyAuth.visibility = View.VISIBLE
            lyButton.visibility = View.VISIBLE
            tvKeep.visibility = View.GONE
            btnRegister.visibility = View.GONE
            imgLight.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_mobile_yellowlight))
            llStatus.visibility = View.VISIBLE
        } else if (mvno.status == "SIGNUP_REJECT") {
            // Rejected: red light and a rewrite button, whose click handler is attached only when
            // a signup step is known; that step is passed to MvnoFlowHelper.startRewrite.
            labelTranslator.setMessage(
                this,
                "mvno.myInfo.status.${mvno.status}",
                tvRegisterState
            )
            lyAuth.visibility = View.VISIBLE
            lyButton.visibility = View.VISIBLE
            labelTranslator.setMessage(this, "mvno.myInfo.btn.rewrite", btnRegister)
            imgLight.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_mobile_redlight))
            if (mvno.signup?.step != null) {
                btnRegister.setOnClickListener {
                    MvnoFlowHelper.startRewrite(this, mvno.signup?.step)
                }
            }
        } else if (mvno.status == "SIGNUP_COMPLETE") {
            // Unlike the other states, this text is a fixed literal rather than a translated
            // message key; the green light and llStatus mark the approved case.
            tvRegisterState.text =
                "신청완료 - 승인"
            lyAuth.visibility = View.VISIBLE
            lyButton.visibility = View.VISIBLE
            tvKeep.visibility = View.GONE
            btnRegister.visibility = View.GONE
            imgLight.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_mobile_greenlight))
            llStatus.visibility = View.VISIBLE
        } else if (mvno.status == "OPEN" || mvno.status == "KEEP") {
            // OPEN and KEEP share one layout: the open-line section with phone, ID card details
            // and a charge button.
            llSection2.visibility = View.VISIBLE
            labelTranslator.setMessage(this, "mvno.myInfo.status.OPEN", tvPaidState)
            // The date parameter is the first ten characters of create_dt, so the value must be at
            // least that long; when create_dt is null, the safe call gives null and toString
            // passes the text "null".
            labelTranslator.setMessageWithParams(
                this,
                "mvno.myInfo.status.OPEN.day",
                tvPaidDate,
                listOf(mvno.create_dt?.substring(0, 10).toString())
            )
            labelTranslator.setMessage(this, "mvno.myInfo.btn.charge", btnRecharge)
            tvPhone.text = mvno.phone
            // The key is built from id_type, for example type "alien" gives "signup.type.alien"; a
            // null idcard gives "signup.type.null".
            labelTranslator.setMessage(this, "signup.type.${mvno.idcard?.id_type}", tvCertificateType)
            tvNumber.text = mvno.idcard?.id_number
            labelTranslator.appendMessage(
                this,
                "mvno.signup.idcard.registerAlien.issueDate",
                tvCertificateDate,
                ": ${mvno.idcard?.issue_date}"
            )
            // Only "alien" cards show the stay duration row; every other type hides it.
            if (mvno.idcard?.id_type == "alien") {
                tvCertificateDue.visibility = View.VISIBLE
                labelTranslator.appendMessage(
                    this,
                    "mvno.signup.idcard.registerAlien.stayDuration",
                    tvCertificateDue,
                    ": ${mvno.idcard?.stay_duration}"
                )
            } else {
                tvCertificateDue.visibility = View.GONE
            }
        }
    }

    /**
     * Fields shared by every status; showMvno calls this before its status branches.
     */
    private fun bindMvnoInfo(mvno: MvnoGetResponse) {
        tvFranchisee.text = mvno.franchisee
        tvPromotion.text = mvno.promotion
        tvName.text = mvno.name
        tvNationality.text = mvno.nationality
        tvBirth.text = mvno.birthday
        tvEmail.text = mvno.email
        // The promotion value and its title are hidden together when the promotion is null or
        // empty.
        if (mvno.promotion == null || mvno.promotion == "") {
            tvPromotion.visibility = View.GONE
            tvPromoTitle.visibility = View.GONE
        }
        // Gender text is set only for "F" or "M"; any other value leaves tvGender as it was.
        if (mvno.gender == "F") {
            labelTranslator.setMessage(this, "label.female", tvGender)
        } else if (mvno.gender == "M") {
            labelTranslator.setMessage(this, "label.male", tvGender)
        }
        labelTranslator.setMessage(this, "mvno.myInfo.openInfo.label.franchisee", tvStoreTitle)
        labelTranslator.setMessage(this, "mvno.myInfo.openInfo.label.promotion", tvPromoTitle)
        labelTranslator.setMessage(this, "mvno.myInfo.openInfo.label.certification", tvCertificateTitle)

        // These field titles get the " : " separator through appendMessage, unlike the section
        // titles above, which use setMessage.
        labelTranslator.appendMessage(this, "label.nationality", tvNationTitle, " : ")
        labelTranslator.appendMessage(this, "label.name", tvNameTitle, " : ")
        labelTranslator.appendMessage(this, "label.birth", tvBirthTitle, " : ")
        labelTranslator.appendMessage(this, "label.email", tvEmailTitle, " : ")
        labelTranslator.appendMessage(this, "label.gender", tvGenderTitle, " : ")
    }

    /**
     * Disposing the presenter cancels a pending fetch and dismisses its loading dialog, after
     * which the TokenManager registration is cleared.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
        TokenManager.clear()
    }

    /**
     * Back first closes the end-side drawer if it is open; only when the drawer is closed does
     * back leave the screen.
     */
    override fun onBackPressed() {
        if (drawerMobileMyInfo.isDrawerOpen(Gravity.END)) {
            drawerMobileMyInfo.closeDrawer(Gravity.END)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Receives the presenter both from the presenter's constructor and from onCreate.
     */
    override fun onItem(presenter: MobileMyInfoPresenter) {
        this.presenter = presenter
    }

    /**
     * Each resume binds this view to the presenter again, and the presenter then calls onStart2.
     */
    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }
}
