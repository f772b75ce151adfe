/*
 * Builds a titleless dialog that tells the user about a one-won step, formatting the given amount
 * into the localized content text. While it is shown, it sets a static "dialog open" flag on both
 * the Uzbek and the standard amount activities. Each exit path clears both flags again: OK,
 * Cancel, and system cancel such as Back. OK also opens the React Native account-management page
 * before dismissing.
 */
package com.welrania.coinshot.view.international.second.amount

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import com.welrania.coinshot.R
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.TextFormatter
import com.welrania.coinshot.view.international.second.amount.uzbek.InternationalAmountUzActivity
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState

class OneWonDialog(context: Context, style:Int, amount:Double) : Dialog(context, style) {

    private val localizer = MessageLoader

    init {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.setContentView(R.layout.dialog_international_1won)

        // Sets full width and content height on the window's attributes object.
        val lp = window!!.attributes
        lp.copyFrom(window!!.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        // Both amount screens are flagged, so whichever one is open can tell that the dialog is
        // showing.
        InternationalAmountUzActivity.flag = true
        InternationalAmountActivity.setFlag(true)
        Logger.debug("isDialogOpen : ${InternationalAmountUzActivity.flag}")

        (findViewById<TextView>(R.id.tvTitle)).run{localizer.setMessage(context, "international.1won.title", this)}
        (findViewById<TextView>(R.id.tvContent)).run{localizer.setMessageWithParams(context, "international.1won.content.new2", this, listOf(TextFormatter.formatAmountInput(amount.toString())))}
        (findViewById<Button>(R.id.btnOk)).run{localizer.setMessage(context, "international.1won.ok", this)}
        (findViewById<Button>(R.id.btnCancel)).run{localizer.setMessage(context, "international.1won.cancel", this)}

        findViewById<Button>(R.id.btnOk).setOnClickListener {
            // Launches the account-management page with an empty parameter map, then dismisses
            // this dialog.
            ReactPageState.launch(context, ReactPage.ManageAccount, mutableMapOf())
            this.dismiss()
            InternationalAmountUzActivity.flag = false
            InternationalAmountActivity.setFlag(false)
        }
        findViewById<Button>(R.id.btnCancel).setOnClickListener {
            this.dismiss()
            InternationalAmountUzActivity.flag = false
            InternationalAmountActivity.setFlag(false)
        }
        // dismiss() does not trigger this listener, which is why the OK and Cancel handlers reset
        // the flags themselves. This listener covers cancels such as Back.
        this.setOnCancelListener {
            InternationalAmountUzActivity.flag = false
            InternationalAmountActivity.setFlag(false)
        }
    }
}
