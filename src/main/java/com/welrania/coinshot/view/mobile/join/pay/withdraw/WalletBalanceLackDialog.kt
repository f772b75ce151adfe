/*
 * Shows a dialog telling the user the wallet balance is too low, with a localized title, body and
 * two buttons. The constructor builds the whole dialog: it drops the title bar, inflates the
 * layout, makes the window full width, and binds texts and clicks. The OK area starts the wallet
 * charge method screen and then closes the dialog. The cancel area only closes it.
 */
package com.welrania.coinshot.view.mobile.join.pay.withdraw

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.welrania.coinshot.R
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.wallet.charge.method.WalletChargeMethodActivity

class WalletBalanceLackDialog(context: Context): Dialog(context) {

    private val localizer = MessageLoader.DEFAULT
    
    init {
        // Must come before setContentView, because the platform rejects window feature requests
        // made after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_balace_lack_round)

        val windowParams = window!!.attributes
        windowParams.copyFrom(window!!.attributes)
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT

        // A transparent window background leaves only the layout's own drawing visible behind the
        // content.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val btnOK = findViewById<TextView>(R.id.tvOk)
        localizer.setMessage(context, code = "label.ok", tv = btnOK)

        val btnCancel = findViewById<TextView>(R.id.tvCancel)
        localizer.setMessage(context, code = "btn.cancel", tv = btnCancel)

        val title = findViewById<TextView>(R.id.tvTitle)
        localizer.setMessage(context, code = "mvno.wallet.lack.title", tv = title)

        val content = findViewById<TextView>(R.id.tvContent)
        localizer.setMessage(context, code = "mvno.wallet.lack.content", tv = content)

        val ok = findViewById<ConstraintLayout>(R.id.layoutOk)
        ok.setOnClickListener {
            openChargeMethod(context, it)
        }

        val cancel = findViewById<ConstraintLayout>(R.id.layoutCancel)
        cancel.setOnClickListener {
            dismissDialog(it)
        }

    }

    /**
     * Used by the OK area. It starts the charge method screen through ActivityNavigator with this
     * dialog's context, then dismisses the dialog.
     */
    private fun openChargeMethod(context: Context, view: View) {
        ActivityNavigator.startPageWithIntent(context, WalletChargeMethodActivity::class.java)
        dismiss()
    }

    private fun dismissDialog(view: View) {
        dismiss()
    }

}
