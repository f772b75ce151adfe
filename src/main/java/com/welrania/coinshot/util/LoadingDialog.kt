/*
 * Keeps the current loading dialog in one shared companion slot, so any caller can show or dismiss
 * it without holding a reference. showDialog builds a new transparent dialog from the given
 * context, stores it and shows it; dismissDialog dismisses whatever the slot holds and empties it.
 * Below Lollipop both calls do nothing.
 */
package com.welrania.coinshot.util

import android.content.Context
import android.os.Build
import com.welrania.coinshot.R
import com.welrania.coinshot.dialog.LoadingDialog as LoadingProgressDialog

class LoadingDialog {

    companion object {
        // The other names callers use for this companion.
        val DEFAULT get() = this
        val instance get() = this
        private var dialog: LoadingProgressDialog? = null

        fun getDialog(): LoadingProgressDialog? {
            return dialog
        }

        fun setDialog(dialog: LoadingProgressDialog?) {
            this.dialog = dialog
        }

        fun dismissDialog() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getDialog()?.dismiss()
                // Emptying the slot means the next showDialog finds nothing to dismiss, and a
                // second dismissDialog skips dismiss and only logs.
                setDialog(null)

                Logger.log("dialog dismissed")
            }
        }

        fun showDialog(context: Context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Dismisses the previous dialog before replacing the reference, so dismissDialog
                // only needs to reach the latest dialog.
                getDialog()?.takeIf { it.isShowing && it.window?.decorView?.isAttachedToWindow == true }?.dismiss()
                setDialog(LoadingProgressDialog(context, R.style.DialogTransparent))
                // The !! holds because the slot was set on the line above and nothing between the
                // two lines changes it.
                getDialog()!!.show()

                Logger.log("dialog started : $context")
            }
        }
    }
}
