/*
 * Full-screen popup explaining the point rules, set up entirely in its constructor so a caller
 * only has to call show. The title feature is requested before setContentView, as Android
 * requires. The content is set before any findViewById, because the views are looked up from that
 * layout. Each text comes from MessageLoader by key, with some lines given a leading dash or
 * wrapped in parentheses.
 */
package com.welrania.coinshot.view.profile.point

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.welrania.coinshot.R
import com.welrania.coinshot.util.MessageLoader

class PointInfoDialog(context: Context): Dialog(context) {

    private val labels = MessageLoader

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_point_info)
        // A transparent window background leaves only the layout's own drawing visible.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setWindowAnimations(R.style.WithdrawalPopupAnimation)
        val params = window!!.attributes
        params.copyFrom(window!!.attributes)
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        // The close icon and the OK button both just dismiss the dialog.
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        findViewById<Button>(R.id.btnOk).setOnClickListener {
            dismiss()
        }
        labels.setMessage(context, "about.coinshot.point", findViewById<TextView>(R.id.tvTitle))
        labels.prependMessage(context, "about.coinshot.point.info1", findViewById<TextView>(R.id.tv1), "- ")
        labels.setMessage(context, "about.coinshot.point.info2", findViewById<TextView>(R.id.tv2))
        labels.prependMessage(context, "msg.rewardPoint.desc5", findViewById<TextView>(R.id.tv3), "- ")
        labels.setWrappedMessage(context, "msg.rewardPoint.desc6", findViewById<TextView>(R.id.tv3Ex), "(", ")")
        labels.prependMessage(context, "msg.rewardPoint.desc7", findViewById<TextView>(R.id.tv4), "- ")
        labels.prependMessage(context, "msg.rewardPoint.desc8", findViewById<TextView>(R.id.tv5), "- ")
        labels.prependMessage(context, "msg.rewardPoint.desc9", findViewById<TextView>(R.id.tv6), "- ")
        labels.prependMessage(context, "msg.rewardPoint.desc11", findViewById<TextView>(R.id.tv7), "- ")
        labels.prependMessage(context, "msg.rewardPoint.desc12", findViewById<TextView>(R.id.tv8), "- ")
        labels.setMessage(context, "label.ok", findViewById<Button>(R.id.btnOk))
    }

}
