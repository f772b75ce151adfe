/*
 * Bottom-anchored dialog that lists verified accounts and sends a bank-account refund for the
 * chosen one. The init block sets up the window and the list. AccountListAdapter reports a tap
 * through the listener, which stores the account in selectedAccount and enables next. Next calls
 * submitRefund, which posts the refund using selectedAccount and sequence, and disposable holds
 * the running request.
 */
package com.welrania.coinshot.view.international.history.detail.refund

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.welrania.coinshot.R
import com.welrania.coinshot.data.InternationalRefund
import com.welrania.coinshot.data.VerifiedAccount
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_international_refund_autodebit_popup.*

class BankAccountDialog(private val activity: Activity,
                        val service: RetrofitService,
                        val sequence: Int,
                        private val accounts: ArrayList<VerifiedAccount>):
    Dialog(activity) {

    // Null until the first submit; afterwards it holds the latest refund request.
    private var disposable: Disposable? = null
    private val localizer = MessageLoader
    private var selectedAccount: VerifiedAccount? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_international_refund_autodebit_popup)
        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setWindowAnimations(R.style.WithdrawalPopupAnimation)
        window!!.setGravity(Gravity.BOTTOM)

        val params = window!!.attributes
        params.copyFrom(window!!.attributes)
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT

        localizer.setMessage(activity, "label.next", btnNext)
        localizer.setMessage(activity, "international.refund.bank.list", tvTitle)

        recycler.layoutManager = LinearLayoutManager(activity)
        // The adapter gets the same accounts list the activity loaded, and this listener is the
        // only place selectedAccount is set.
        recycler.adapter = AccountListAdapter(accounts, activity, object : AccountListAdapter.OnAccountSelectedListener {
            override fun onAccountSelected(item: VerifiedAccount) {
                selectedAccount = item
                btnNext.isEnabled = true
                Logger.debug("selected : $item")
            }
        })

        btnNext.setOnClickListener {
            submitRefund()
        }
    }

    // Sends an "account" refund with the chosen bank name, account number and holder name. Success
    // shows the server message and closes the activity. Failure is only logged, and the dialog
    // stays open. A tap while the request is still running sends nothing more.
    private fun submitRefund() {
        if (disposable?.isDisposed == false) return
        // selectedAccount stays null until a row is tapped, so nothing is posted before that.
        selectedAccount?.let { account ->
            val refund = InternationalRefund(
                "account",
                account.bank_name,
                account.account_num,
                account.account_holder_name,
                sequence,
                null
            )
            disposable = service.postInternationalRefund(refund)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    Logger.debug("refund complete : $it")
                    Toast.makeText(activity, it.content, Toast.LENGTH_LONG).show()
                    // activity is the screen that opened the dialog, so success closes that screen
                    // and not just the dialog.
                    activity.finish()
                }, {
                    // The selection is kept, so next can be tapped again to retry.
                    Logger.debug("refund failed : $it")
                })
        }
    }

}
