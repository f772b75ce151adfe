/*
 * Shows a modal confirmation after a refund succeeds, with the refunded amount, the resulting
 * balance, the target account and localized labels. Everything is built once in init from the
 * constructor values. Pressing OK dismisses the dialog and also finishes the owning activity.
 */
package com.welrania.coinshot.view.wallet.setting.refund

import android.app.Activity
import android.app.Dialog
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.AutoDebitAccount
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TextFormatter

/**
 * 환불 완료 메시지 다이얼로그 Class
                 */
class RefundCompleteDialog constructor(
        context: Activity, style: Int,  private val amount :Long, private val account :AutoDebitAccount,
        private val balance: Long
) : Dialog(context, style) {

    /**
     * Shared message loader that fills the title, labels and button text by key.
     */
    private val localizer = MessageLoader.DEFAULT

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_wallet_refund_complete)
        val params = window!!.attributes
        params.copyFrom(window!!.attributes)
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT

        // Amounts are converted to strings, formatted and given the KRW unit. The balance is the
        // value the refund request returned, not one computed here.
        findViewById<TextView>(R.id.tvAmount).text = "${TextFormatter.formatAmountInput(amount.toString())} KRW"
        findViewById<TextView>(R.id.tvBalance).text = "${TextFormatter.formatAmountInput(balance.toString())} KRW"
        findViewById<TextView>(R.id.tvAccountAlias).text = account.alias
        findViewById<TextView>(R.id.tvBankAccount).text = account.bank_name + " " + account.account_number

        localizer.setMessage(context,"wallet.setting.refund.complete", findViewById<TextView>(R.id.tvTitle))
        // The three field labels are passed " : " as extra text, while the title and the button
        // use setMessage without it.
        localizer.appendMessage(context,"wallet.setting.refund.amount", findViewById<TextView>(R.id.tvAmountTitle), " : ")
        localizer.appendMessage(context,"label.balance", findViewById<TextView>(R.id.tvBalanceTitle), " : ")
        localizer.appendMessage(context,"wallet.setting.refund.account", findViewById<TextView>(R.id.tvAccountTitle), " : ")
        localizer.setMessage(context,"label.ok", findViewById<Button>(R.id.btnOk))

        // Finishing the activity as well closes the refund screen once the user acknowledges the
        // result.
        findViewById<Button>(R.id.btnOk).setOnClickListener {
            dismiss()
            context.finish()
        }
    }
}
