/*
 * Shows a dialog with a phone number as its title and localized payment text. Confirming closes it
 * and opens StorePasswordActivity with the same id, phone, message and count; cancel only closes
 * it. All setup runs in the constructor, so a caller needs only to construct the dialog and call
 * show().
 */
package com.welrania.coinshot.view.store.purchase

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.telephony.PhoneNumberUtils
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.welrania.coinshot.R
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.store.password.StorePasswordActivity
import java.util.Locale

class NoAutoDebitDialog(
    context: Context,
    val phone: String?,
    private val message: String?,
    val count: Int,
    val id: String,
) : Dialog(context) {

    private val localizer = MessageLoader.Companion

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_no_autodebit)

        val params: WindowManager.LayoutParams = window!!.attributes
        params.copyFrom(window!!.attributes)
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT

        var pn = phone
        // Below API 21 the raw number is shown as given, without formatting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The number is formatted by the numbering rules of the KR country code.
            findViewById<TextView>(R.id.tvTitle).text = PhoneNumberUtils.formatNumber(pn, Locale.KOREA.country)
        } else {
            findViewById<TextView>(R.id.tvTitle).text = pn
        }
        localizer.setMessage(context, "message.store.payment", findViewById<TextView>(R.id.tvContent))
        localizer.setMessage(context, "label.ok", findViewById<Button>(R.id.btnOk))
        localizer.setMessage(context, "btn.cancel", findViewById<Button>(R.id.btnCancel))

        findViewById<Button>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }

        findViewById<Button>(R.id.btnOk).setOnClickListener {
            // The dialog is dismissed before the next activity starts, so it does not stay on top
            // when the user returns.
            dismiss()
            // A null message is passed on as an empty string, while a null phone goes into its
            // extra as null.
            val text = message ?: ""
            Intent(context, StorePasswordActivity::class.java).run {
                putExtra("id", id)
                putExtra("phone", phone)
                putExtra("message", text)
                putExtra("count", count)
                context.startActivity(this)
            }
        }
    }
}
