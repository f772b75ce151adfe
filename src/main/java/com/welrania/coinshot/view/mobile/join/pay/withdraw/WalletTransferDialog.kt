/*
 * Shows a single-button dialog that reports a wallet amount in KRW, with a localized title, body
 * and button label. All setup happens in the constructor, which takes a theme and the amount. The
 * window is made full width with wrap height, and the OK area only dismisses the dialog.
 */
package com.welrania.coinshot.view.mobile.join.pay.withdraw

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.welrania.coinshot.R
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TextFormatter

class WalletTransferDialog(context: Context, themeResId: Int, amount: Long): Dialog(context, themeResId) {

    private val localizer = MessageLoader.DEFAULT
    
    init {
        // Called before setContentView, as the platform requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_mobile_wallet_transferable)

        val windowParams = window!!.attributes
        windowParams.copyFrom(window!!.attributes)
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT

        val title = findViewById<TextView>(R.id.tvTitle)
        localizer.setMessage(context, code = "international.transfer.amount.wallet.dialog.title", tv = title)

        val content = findViewById<TextView>(R.id.tvContent)
        localizer.setMessage(context, code = "international.transfer.amount.wallet.dialog.content", tv = content)

        val btnFinish = findViewById<TextView>(R.id.tvOk)
        localizer.setMessage(context, code = "label.ok", tv = btnFinish)

        val amountText = findViewById<TextView>(R.id.tvAmount)
        // The Long becomes its decimal string first, so 15000 is passed as "15000", and " KRW" is
        // appended to whatever the formatter returns.
        amountText.text = TextFormatter.formatAmountInput(amount.toString()) + " KRW"

        val close = findViewById<ConstraintLayout>(R.id.layoutOk)
        close.setOnClickListener { dismissDialog(it) }
    }

    private fun dismissDialog(view: View) {
        dismiss()
    }

}
