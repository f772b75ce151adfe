/*
 * Builds a full-width dialog that offers to register an auto-debit account. Its button and message
 * texts are filled from MessageLoader keys. Confirming dismisses the dialog and opens the
 * ManageAccount React page, while cancelling only dismisses it. All setup runs in the constructor,
 * so the caller only has to show the dialog.
 */
package com.welrania.coinshot.view.local.amount

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.welrania.coinshot.R
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState

class CancelAutoDebitDialog(context: Context): Dialog(context){

    private val uiHelper = MessageLoader

    init{
        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_cancel_transaction)

        // Stretches the dialog across the screen width while its height follows the content.
        window!!.attributes.apply{
            copyFrom(window!!.attributes)
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        val registerButton: Button = findViewById(R.id.btnOk)
        uiHelper.setMessage(context, "label.register", registerButton)

        val cancelButton: Button = findViewById(R.id.btnCancel)
        uiHelper.setMessage(context, "btn.cancel", cancelButton)

        val messageTextView: TextView = findViewById(R.id.tvContent)
        uiHelper.setMessage(context, "wallet.setting.autoDebit.message", messageTextView)

        // Dismisses the dialog first, then launches the page with an empty parameter map.
        registerButton.setOnClickListener{
            dismiss()
            ReactPageState.launch(context, ReactPage.ManageAccount, mutableMapOf())
        }

        cancelButton.setOnClickListener{
            dismiss()
        }
    }
}
