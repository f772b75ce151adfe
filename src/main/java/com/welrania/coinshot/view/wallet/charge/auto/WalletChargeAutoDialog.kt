/*
 * Shows a full-width dialog with no title bar, two localized texts, and an OK button that
 * dismisses it.
 */
package com.welrania.coinshot.view.wallet.charge.auto

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.welrania.coinshot.R
import com.welrania.coinshot.util.MessageLoader

class WalletChargeAutoDialog(context: Context, title: String, content: String, theme: Int)
    : Dialog(context, theme) {

    private val localizer = MessageLoader.DEFAULT

    /**
     * title and content are message keys that MessageLoader resolves into tvContent and
     * tvContent2. The content view has to be set before those views are looked up.
     */
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_wallet_autocharge)
        window!!.attributes.apply { copyFrom(window!!.attributes); width = WindowManager.LayoutParams.MATCH_PARENT; height = WindowManager.LayoutParams.WRAP_CONTENT }

        localizer.setMessage(context, title, findViewById<TextView>(R.id.tvContent))
        localizer.setMessage(context, content, findViewById<TextView>(R.id.tvContent2))

        localizer.setMessage(context, "label.ok", findViewById<Button>(R.id.btnOk))

        findViewById<Button>(R.id.btnOk).setOnClickListener {
            dismiss()
        }
    }
}
