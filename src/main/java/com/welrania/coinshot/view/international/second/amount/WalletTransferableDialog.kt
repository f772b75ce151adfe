/*
 * Shows a dialog with a translated title, content and OK label, plus the given amount formatted as
 * KRW, and closes when OK is pressed.
 */
package com.welrania.coinshot.view.international.second.amount

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.welrania.coinshot.R
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TextFormatter

class WalletTransferableDialog(context: Context, theme: Int, amount: Long) : Dialog(context, theme) {
    private val translator: MessageLoader.Companion = MessageLoader

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_international_wallet_transferable)

        val params: WindowManager.LayoutParams = window!!.attributes
        val dialogWindow = window
        params.copyFrom(dialogWindow!!.attributes)
        // Full width, with the height sized to the content.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT

        val title: TextView = findViewById(R.id.tvTitle)
        translator.setMessage(context, "international.transfer.amount.wallet.dialog.title", title)

        val content: TextView = findViewById(R.id.tvContent)
        translator.setMessage(context, "international.transfer.amount.wallet.dialog.content", content)

        val okBtn: Button = findViewById(R.id.btnOk)
        translator.setMessage(context, "label.ok", okBtn)

        val totalAmount: TextView = findViewById(R.id.tvAmount)
        // The Long is passed to formatAmountInput as its decimal text, and the result is then
        // followed by KRW.
        val formattedAmount = TextFormatter.formatAmountInput(amount.toString())
        totalAmount.text = "$formattedAmount KRW"

        // Looks up the same btnOk view as okBtn above; pressing it only dismisses.
        findViewById<Button>(R.id.btnOk).setOnClickListener {
            dismiss()
        }
    }
}
