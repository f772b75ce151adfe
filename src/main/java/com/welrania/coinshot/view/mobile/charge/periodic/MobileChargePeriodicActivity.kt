/*
 * Shows the status of the user's periodic mobile charge and, when one exists, the virtual account
 * to pay into. onCreate builds the presenter, and onResume calls presenter.onResult, which calls
 * back onStart2. onStart2 binds listeners and texts and fires the plan and charge requests. Their
 * results come back through showMvno and showPaymentInfo. showMvno also stores the message that
 * the cancel button later hands to its dialog. onDestroy disposes the presenter's subscriptions
 * and stops TokenManager.
 */
package com.welrania.coinshot.view.mobile.charge.periodic

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import com.welrania.coinshot.R
import com.welrania.coinshot.data.MvnoGetResponse
import com.welrania.coinshot.data.MvnoSignupResponse
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TextFormatter
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.mobile.join.pay.complete.CancelVirtualAccountDialog
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import kotlinx.android.synthetic.main.activity_mobile_charge_periodic.*
import org.koin.android.ext.android.inject

class MobileChargePeriodicActivity : AppCompatActivity(), MobileChargePeriodicView {

    lateinit var presenter: MobileChargePeriodicPresenter
    /**
     * The presenter's init block calls this, so the field is already set while the constructor
     * call in onCreate is still running.
     */
    override fun onItem(item: MobileChargePeriodicPresenter) { presenter = item }

    private val retrofitServiceLazy: RetrofitService by inject()
    private val localeText = MessageLoader
    /**
     * Stays empty until showMvno runs, so tapping cancel before getMvno completes passes an empty
     * message to the dialog.
     */
    private var cancelMessage = ""

    private fun bindClickListeners() {

        changeView.setOnClickListener {
            presenter.getMvnoPlanChange()
        }

        cancelLayout.setOnClickListener {
            BalanceLackDialog(this, retrofitServiceLazy, cancelMessage).show()
        }

        cancelVirtualAccount.setOnClickListener {
            CancelVirtualAccountDialog(this, retrofitServiceLazy).show()
        }
    }

    private fun bindTexts() {
        localeText.setMessage(this, "mvno.charge.title", tvTitle)
        localeText.setMessage(this, "mvno.charge.state.title", tvChargeTitle)
        localeText.setMessage(this, "mvno.charge.state.autoCharge", tvUsingState)
        localeText.setMessage(this, "mvno.charge.change", tvChange)
        localeText.setMessage(this, "mvno.charge.autoCharge.cancel", tvCancel)

        localeText.setMessage(this, "mvno.charge.periodic.virtual.title", tvAccountTitle)
        localeText.appendMessage(this, "label.accountHolder", tvAccountHolderTitle, " : ")
        localeText.appendMessage(this, "label.depositAmount", tvAmountTitle, " : ")
        localeText.appendMessage(this, "label.date", tvDueTitle, " : ")
        localeText.setMessage(this, "mvno.pay.cancel", tvCancelAccount)
    }

    override fun showPaymentInfo(item: MvnoSignupResponse) {

        // The block is only made visible here; a null or empty account number leaves its
        // visibility as the layout defines it.
        if (item.payment?.account_number != null && item.payment.account_number != "") {
            virtual_layout.visibility = View.VISIBLE
            // bank_code goes in the key position, and the account number is appended after a
            // space; the !! throws if bank_code is null while an account number is present.
            localeText.appendMessage(
                this,
                item.payment.bank_code!!,
                tvAccountNumber,
                " " + item.payment.account_number
            )
            virtual_name_text.setText(item.payment.name)
            virtual_amount_text.setText(
                TextFormatter.formatAmountInput(
                    item.payment.amount
                        .toString()
                ) + " KRW"
            )
            // Takes characters 0–10 and 11–19, so "YYYY-MM-DDThh:mm:ss" shows as "YYYY-MM-DD
            // hh:mm:ss". A shorter string throws, and a null expire_time renders as empty text.
            virtual_date_text.setText(
                item.payment.expire_time?.let { "${it.substring(
                    0,
                    10
                )} ${it.substring(
                    11,
                    19
                )}" } ?: ""
            )
        }
    }

    /**
     * Runs on every onResume through presenter.onResult, so listeners and texts are rebound and
     * both requests are reissued each time the screen returns; TokenManager.start is called here
     * as well as in onCreate.
     */
    override fun onStart2() {
        bindClickListeners()
        bindTexts()

        presenter.getMvno()
        presenter.getMvnoCharge()

        TokenManager.start(
            retrofitServiceLazy,
            this
        )
        NavigationHeaderBinder.bindHeader(
            navView, this,
            retrofitServiceLazy
        )
    }

    override fun onBackPressed() {
        // A drawer open on the END side is closed first, so Back dismisses it instead of leaving
        // the screen.
        if (drawerMobileChargePeriodic.isDrawerOpen(GravityCompat.END)) {
            drawerMobileChargePeriodic.closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_charge_periodic)

        // The constructor's init also assigns this field through onItem, so both assignments hold
        // the same object.
        presenter =
            MobileChargePeriodicPresenterImpl(
                this, this,
                retrofitServiceLazy
            )

        TokenManager.start(
            retrofitServiceLazy,
            this
        )
    }

    override fun onDestroy() {
        super.onDestroy()

        // Cancels every request still in flight so no callback reaches this destroyed activity.
        presenter.dispose()
        TokenManager.stop()
    }

    override fun onResume() {
        super.onResume()

        presenter.onResult(this)
    }

    override fun showMvno(mvno: MvnoGetResponse) {
        // Name and amount are separated by two spaces, and KRW follows the amount with none; a
        // null plan makes both template parts render as the text null.
        name_text.setText(
            "${mvno.plan?.name}  ${TextFormatter.formatAmountInput(
                mvno.plan?.base.toString()
            )}KRW"
        )

        // The date, plus a trailing space, is placed in front of the localized next-date text.
        localeText.prependMessage(
            this, "mvno.charge.nextDate",
            tvUsingDate,
            "${mvno.periodic_payment_date} "
        )

        // The !! throws if the response has no cancel message.
        cancelMessage = mvno.cancel_periodic_payment_message!!
    }
}
