/*
 * Asks the user to turn on automatic wallet charging and sends that choice to the server through
 * the injected RetrofitService. The constructor fills the title, content and button labels from
 * MessageLoader keys and wires both buttons. Confirming starts the request and dismisses the
 * dialog at once, so the success or error handler runs after the dialog has closed. On success it
 * shows a message and opens MobileJoinPasswordActivity for the wallet method; on failure it hands
 * the error to ErrorHandler.
 */
package com.welrania.coinshot.view.mobile.join.pay.withdraw

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.WalletAutoWithdraw
import com.welrania.coinshot.data.WalletInfo
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.mobile.join.password.MobileJoinPasswordActivity
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class AutoChargeDialog : Dialog {
    /**
     * Fills the views from message keys here and shows the success message later.
     */
    private val labels = MessageLoader.DEFAULT
    private val service: RetrofitService

    constructor(context: Context, service: RetrofitService) : super(context) {
        this.service = service

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_balace_lack_round)

        val window = getWindow()!!
        val lp = window.attributes
        lp.copyFrom(getWindow()!!.getAttributes())
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        // A transparent window background means only the layout's own drawn background shows
        // around the content.
        getWindow()!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val titleText = findViewById<TextView>(R.id.tvTitle)
        labels.setMessage(context, "wallet.set.autoLoad.title", titleText)

        val messageText = findViewById<TextView>(R.id.tvContent)
        labels.setMessage(context, "wallet.set.autoLoad.content", messageText)

        val okText = findViewById<TextView>(R.id.tvOk)
        labels.setMessage(context, "label.ok", okText)

        val cancelText = findViewById<TextView>(R.id.tvCancel)
        labels.setMessage(context, "btn.cancel", cancelText)


        val okButton = findViewById<ConstraintLayout>(R.id.layoutOk)
        okButton.setOnClickListener { okView -> this.onConfirmClick(okView) }

        val cancelButton = findViewById<ConstraintLayout>(R.id.layoutCancel)
        cancelButton.setOnClickListener { cancelView -> this.onCancelClick(cancelView) }
    }

    /**
     * The request is only started here; its result arrives after dismiss(), and the callbacks
     * still use this dialog's context.
     */
    private fun onConfirmClick(view: View) {
        enableAutoCharge()
        dismiss()
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun enableAutoCharge() {
        // subscribeOn(io) keeps the network call off the main thread, while observeOn(main) makes
        // both callbacks run on the UI thread where they show messages and start an activity.
        service.putWalletAutoCharge("auto_charge_active", WalletAutoWithdraw(true, null))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ walletInfo -> this.onAutoChargeSuccess(walletInfo) },
                { throwable -> this.onAutoChargeError(throwable) })
    }

    /**
     * Opens the password screen with method "WALLET" and a method_seq of 0, after the success
     * message.
     */
    private fun onAutoChargeSuccess(walletInfo: WalletInfo?) {
        Logger.log("set Auto Charge : " + walletInfo)
        labels.showMessage(getContext(), "message.autoLoad.true")
        val intent = Intent(getContext(), MobileJoinPasswordActivity::class.java)
        intent.putExtra("method", "WALLET")
        intent.putExtra("method_seq", 0L)
        context.startActivity(intent)
    }

    private fun onAutoChargeError(t: Throwable) {
        Logger.log("set Auto Charge ")
        ErrorHandler.showErrorMessage(context, t)
    }
}
