/*
 * Shows a full-width, untitled dialog saying the wallet balance is too low, with a button that
 * opens the wallet charge method screen and a cancel button. It reuses the dialog_send_email
 * layout and replaces its title, body and button texts with localized messages that MessageLoader
 * looks up by key.
 */
package com.welrania.coinshot.view.international.second.method

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.welrania.coinshot.R
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.wallet.charge.method.WalletChargeMethodActivity

class WalletShortageDialog(context: Context) : Dialog(context) {

    private val localizer = MessageLoader

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_send_email)

        // Widens the window to the screen width and keeps its height fitted to the content.
        val wmlp = window!!.attributes
        wmlp.copyFrom(window!!.attributes)
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT

        val title = findViewById<TextView>(R.id.txtInputTitle)
        localizer.setMessage(context, "wallet.charge.amount.shortage", title)

        val content = findViewById<TextView>(R.id.subTitle)
        localizer.setMessage(context, "wallet.charge.amount.shortage.content", content)

        val walletChargeButton =
            findViewById<Button>(R.id.btnDialogConfirm)
        localizer.setMessage(context, "wallet.btn.charge", walletChargeButton)

        val cancelButton = findViewById<Button>(R.id.dialogBtnCancel)
        localizer.setMessage(context, "btn.cancel", cancelButton)
        // Opens WalletChargeMethodActivity through ActivityNavigator using the dialog's context.
        // This listener does not dismiss the dialog; the cancel button does.
        walletChargeButton.setOnClickListener {
            ActivityNavigator.startPage(context, WalletChargeMethodActivity::class.java)
        }
        cancelButton.setOnClickListener { this.dismiss() }
    }
}
