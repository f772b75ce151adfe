/*
 * Shows a titled two-button prompt whose texts come from the autodebit PIN message keys and which
 * opens the PIN setting screen on confirm. All setup happens in the constructor: the title bar is
 * removed, the shared two-button layout is inflated, texts are loaded by key, and both buttons
 * dismiss the dialog. The confirm path forwards type and tid as extras. It also uses the method
 * argument itself as an extra key with the value true, so the receiving screen can tell the method
 * from which boolean key is present.
 */
package com.welrania.coinshot.view.international.renew.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import com.welrania.coinshot.R
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.profile.pin.new_.PinSettingNewActivity

class AutoDebitPinDialog(context: Context, method: String, type: String, tid: String?) : Dialog(context) {
    private val labels = MessageLoader

    init {
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        setContentView(R.layout.dialog_simple_title_2button)

        window!!.setWindowAnimations(R.style.WithdrawalPopupAnimation)

        // Full-width dialog; the window's own attributes are adjusted before it is shown
        val lp = window!!.attributes
        lp.copyFrom(window!!.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT

        labels.setMessage(context, "autodebit.alert.coinshotPin.title", findViewById(R.id.tvTitle))
        labels.setMessage(context, "autodebit.alert.coinshotPin.message", findViewById(R.id.tvContent))
        labels.setMessage(context, "autodebit.alert.coinshotPin.btn.cancel", findViewById(R.id.btnCancel))
        labels.setMessage(context, "autodebit.alert.coinshotPin.btn.move", findViewById(R.id.btnOk))

        findViewById<Button>(R.id.btnOk).setOnClickListener {
            openPinSetting(context, type, tid, method, it)
        }
        findViewById<Button>(R.id.btnCancel).setOnClickListener {
            closeDialog(it)
        }
    }

    private fun openPinSetting(context: Context, type: String, tid: String?, method: String, view: View?) {
        // Dismisses before starting the activity, so the dialog is not left over the caller when
        // the user returns.
        dismiss()

        val intent = Intent(context, PinSettingNewActivity::class.java)
        intent.putExtra("type", type)
        intent.putExtra("tid", tid)
        // The method string becomes the extra's key; a method value M yields an extra named M set
        // to true.
        intent.putExtra(method, true)
        context.startActivity(intent)
    }

    private fun closeDialog(view: View?) {
        dismiss()
    }

}
