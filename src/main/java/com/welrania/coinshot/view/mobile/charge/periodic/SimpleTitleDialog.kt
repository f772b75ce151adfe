/*
 * Shows a no-title dialog with a fixed localized title, the caller's message and a single OK
 * button that only dismisses it; it keeps no state and returns no result to the caller.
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
import com.welrania.coinshot.util.MessageLoader

class SimpleTitleDialog (context: Context,message: String) : Dialog(context) {
    private val textLoader = MessageLoader

    init {
        // Requested before setContentView, because Android refuses window features after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_simple_title_round)
        val params = window!!.attributes
        params.copyFrom(window!!.attributes)
        params.width = ConstraintLayout.LayoutParams.MATCH_PARENT
        params.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
        // A transparent window background leaves only the layout's own drawables visible around
        // the content.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        textLoader.setMessage(context, "label.ok",findViewById(R.id.tvOk))
        textLoader.setMessage(context, "mvno.charge.periodic.change.title",findViewById(R.id.tvTitle))
        findViewById<TextView>(R.id.tvMessage).setText(message)

        findViewById<ConstraintLayout>(R.id.clOk).setOnClickListener {
            onOkClick()
        }
    }

    private fun onOkClick() {
        dismiss()
    }
}
