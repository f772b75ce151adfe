/*
 * Asks the user to set up a PIN before auto debit can continue. Both buttons dismiss the dialog
 * and finish the host activity. The confirm button first opens the PIN setting screen, passing
 * along the caller's type, tid and a flag.
 */
package com.welrania.coinshot.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.welrania.coinshot.R
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.profile.pin.new_.PinSettingNewActivity

class AutoDebitPinDialog(context: Activity, method: String, type: String, tid: String?) : Dialog(context) {
    private val strings = MessageLoader.DEFAULT
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_simple_title_2button)
        window!!.setWindowAnimations(R.style.WithdrawalPopupAnimation)
        val lp = this.window!!.attributes
        lp.copyFrom(this.window!!.attributes)
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT

        strings.setMessage(context, "autodebit.alert.coinshotPin.title" ,findViewById<TextView>(R.id.tvTitle))
        strings.setMessage(context, "autodebit.alert.coinshotPin.message" ,findViewById<TextView>(R.id.tvContent))
        strings.setMessage(context, "autodebit.alert.coinshotPin.btn.cancel" ,findViewById<Button>(R.id.btnCancel))
        strings.setMessage(context, "autodebit.alert.coinshotPin.btn.move" ,findViewById<Button>(R.id.btnOk))

        findViewById<Button>(R.id.btnOk).setOnClickListener {
            dismiss()
            val intent = Intent(context, PinSettingNewActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("tid", tid)
            // The method argument is the extra's key, not its value, so the PIN screen finds true
            // under whatever name the caller passed.
            intent.putExtra(method, true)
            context.startActivity(intent)
            // Finishing after startActivity takes the host off the back stack, so leaving the PIN
            // screen does not return to it.
            context.finish()
        }
        // Declining also finishes the host, so the user never stays on a screen that needs a PIN
        // without one.
        findViewById<Button>(R.id.btnCancel).setOnClickListener {
            dismiss()
            context.finish()
        }
    }
}
