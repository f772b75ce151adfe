/*
 * Shows a no-title dialog with a caller-supplied message and two buttons, taking its title and
 * button labels from MessageLoader keys. Cancel only dismisses it. OK dismisses it and then opens
 * PeriodicCancelDialog, passing on the same context and RetrofitService this dialog was built
 * with, so the service is held only to be handed along.
 */
package com.welrania.coinshot.view.mobile.charge.periodic

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader

class BalanceLackDialog (context: Context, service: RetrofitService,private val message: String)
    : Dialog(context) {
    private val textLoader = MessageLoader

    init {
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_balace_lack_round)
        val params = window!!.attributes
        params.copyFrom(window!!.attributes)
        params.width = ConstraintLayout.LayoutParams.MATCH_PARENT
        params.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        textLoader.setMessage(context, "btn.cancel",findViewById(R.id.tvCancel))
        textLoader.setMessage(context, "mvno.charge.periodic.cancel.btn",findViewById(R.id.tvOk))
        textLoader.setMessage(context, "mvno.charge.periodic.cancel.title",findViewById(R.id.tvTitle))
        findViewById<TextView>(R.id.tvMessage).setText(message)

        findViewById<ConstraintLayout>(R.id.clOk).setOnClickListener {
            onOkClick(context,service)
        }
        findViewById<ConstraintLayout>(R.id.clCancel).setOnClickListener {
            onCancelClick()
        }
    }

    /**
     * Dismissing first means the follow-up dialog is never stacked over this one.
     */
    private fun onOkClick(context: Context,service: RetrofitService) {
        dismiss()
        PeriodicCancelDialog(context,service).show()
    }

    private fun onCancelClick() {
        dismiss()
    }
}
