/*
 * Shows a title-less dialog about automatic debit. It fills the title, two content lines and the
 * OK label with messages looked up by key through MessageLoader, and closes itself when OK is
 * tapped.
 */
package com.welrania.coinshot.view.international.second.method

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import com.welrania.coinshot.R
import com.welrania.coinshot.util.MessageLoader

class AutoDebitInfoDialog(
    context: Context
): Dialog(context) {

    private val strings = MessageLoader

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_simple_title2)

        val params = window!!.attributes
        params.copyFrom(window!!.attributes)
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT

        // Each key fills one view of dialog_simple_title2, so the layout must contain tvTitle,
        // tvContent, tvContent2 and btnOk.
        strings.setMessage(context, "label.paymentMethod.autoDebit", findViewById(R.id.tvTitle))
        strings.setMessage(context, "msg.autoDebit.info2", findViewById(R.id.tvContent))
        strings.setMessage(context, "msg.autoDebit.info3", findViewById(R.id.tvContent2))

        strings.setMessage(context, "label.ok", findViewById(R.id.btnOk))
        //완료버튼
        findViewById<Button>(R.id.btnOk).setOnClickListener {
            dismiss()
        }
    }
}
