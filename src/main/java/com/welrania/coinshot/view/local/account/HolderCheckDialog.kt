/*
 * Asks the user to confirm the receiver's bank, account number and holder name. OK opens
 * LocalConfirmActivity with the same key and then clears the "local" preferences. Cancel only
 * dismisses the dialog.
 */
package com.welrania.coinshot.view.local.account

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.core.content.edit
import com.welrania.coinshot.R
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.local.confirm.LocalConfirmActivity

class HolderCheckDialog(context: Context, bank : String, num : String, holderName : String?, key : String) : Dialog(context) {

    /**
     * This is the same preference file where LocalAccountActivity saves the typed account number,
     * so confirming drops that saved number.
     */
    private val prefName = "local"
    private val labels = MessageLoader

    init {
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_holder_check)

        val params = window!!.attributes

        params.copyFrom(window!!.attributes)
        // The dialog takes the full screen width and is only as tall as its content.
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT

        findViewById<TextView>(R.id.tvAccountNumber).text = num
        findViewById<TextView>(R.id.tvHolder).text = holderName

        // A bank value containing "bank.kr" is treated as a message key and looked up. Any other
        // value is shown as it is.
        if (bank.contains("bank.kr")) {
            labels.setMessage(context, bank, findViewById<TextView>(R.id.tvBankName))
        } else {
            findViewById<TextView>(R.id.tvBankName).text = bank
        }

        labels.setMessage(context, "domestic.transfer.label.checkAccountHolder", findViewById<TextView>(R.id.tvTitle))
        labels.setMessage(context, "domestic.transfer.accountHolderIs", findViewById<TextView>(R.id.tvHolderTitle))
        labels.setMessage(context, "btn.cancel", findViewById<Button>(R.id.btnCancel))
        labels.setMessage(context, "label.ok", findViewById<Button>(R.id.btnOk))

        findViewById<Button>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }

        findViewById<Button>(R.id.btnOk).setOnClickListener {
            val intent = Intent(context, LocalConfirmActivity::class.java)
            // The key goes along as the "key" extra, so the confirm screen continues the same
            // transaction.
            intent.putExtra("key", key)
            context.startActivity(intent)
            // This runs after the confirm activity has been started.
            clearRecipientPref()
        }
    }

    private fun clearRecipientPref() {
        Logger.debug("Recipient pref deleted")

        val preference = context.getSharedPreferences(prefName, Context.MODE_PRIVATE)

        preference.edit {
            // clear() removes every entry in the "local" file, not only the account number.
            clear()
        }
    }
}
