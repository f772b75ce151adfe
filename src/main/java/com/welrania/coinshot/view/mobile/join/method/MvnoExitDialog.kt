/*
 * A dialog anchored to the bottom of the screen, shown when the saved signup step is neither
 * "METHOD" nor "OPEN". It displays the server's message and offers either resuming at that step or
 * moving on to MvnoResetDialog. Every way out except the cancel button also finishes the method
 * screen that opened it.
 */
package com.welrania.coinshot.view.mobile.join.method

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.MvnoFlowHelper

class MvnoExitDialog(context: Activity, style: Int, message: String, step: String, service: RetrofitService) : Dialog(context, style) {
    /**
     * Kept as an Activity so the dialog's buttons can finish the screen that opened it.
     */
    private val activity: Activity = context
    private val textLocalizer = MessageLoader

    override fun onBackPressed() {
        // Back both closes the dialog and finishes the method screen behind it.
        super.onBackPressed()
        dismiss()
        activity.finish()
    }

    init {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_mobile_passport)

        // Uses the shared popup animation and sits at the bottom of the window.
        window!!.setWindowAnimations(R.style.WithdrawalPopupAnimation)
        window!!.setGravity(Gravity.BOTTOM)

        val params: WindowManager.LayoutParams = window!!.attributes
        params.copyFrom(window!!.attributes)
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT

        val btn_close = findViewById<Button>(R.id.btnCancel)
        textLocalizer.setMessage(context, "mvno.dialog.btn.cancel1", btn_close)
        val btn_ok = findViewById<Button>(R.id.btnOk)
        textLocalizer.setMessage(context, "label.load", btn_ok)
        val tv_mobile_passport_question_dialog_content1 = findViewById<TextView>(R.id.tvContent1)
        // This line shows the server-provided message; the other texts come from localized message
        // keys.
        tv_mobile_passport_question_dialog_content1.setText(message)
        val tv_mobile_passport_question_dialog_content2 = findViewById<TextView>(R.id.tvContent2)
        textLocalizer.setMessage(context, "mvno.signup.exit.expirationInfo", tv_mobile_passport_question_dialog_content2)

        btn_close.setOnClickListener {
            // Opens the reset confirmation with the same style, service and step before closing
            // this dialog; the method screen is not finished, so it stays beneath.
            MvnoResetDialog(activity, style, service, step).show()
            this@MvnoExitDialog.dismiss()
        }

        btn_ok.setOnClickListener {
            this@MvnoExitDialog.dismiss()
            // finish only schedules the activity's teardown, so the activity can still start the
            // step's screen on the next line.
            activity.finish()
            MvnoFlowHelper.openStepActivity(activity, step)
        }
        // The X closes both the dialog and the method screen without resuming the step.
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            this@MvnoExitDialog.dismiss()
            activity.finish()
        }
    }
}
