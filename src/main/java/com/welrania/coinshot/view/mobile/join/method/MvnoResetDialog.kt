/*
 * A confirmation reached from MvnoExitDialog's cancel button, reusing the same layout with a
 * question icon. Reset deletes the saved signup on the server. Once that call completes, the
 * dialog closes and the user stays on the method screen to choose again. A failure shows an error
 * and leaves the dialog open. Cancel instead resumes at the saved step and closes the method
 * screen, while the X only closes the dialog.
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
import androidx.core.content.ContextCompat
import com.welrania.coinshot.R
import com.welrania.coinshot.data.MvnoSignupResponse
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.MvnoFlowHelper
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * step is the saved signup step passed on from MvnoExitDialog; only the cancel button uses it.
 */
class MvnoResetDialog(context: Activity, style: Int, private val service: RetrofitService, private val step: String) : Dialog(context, style) {
    private val textLocalizer = MessageLoader

    init {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_mobile_passport)

        window!!.setWindowAnimations(R.style.WithdrawalPopupAnimation)
        window!!.setGravity(Gravity.BOTTOM)

        val params: WindowManager.LayoutParams = window!!.attributes
        params.copyFrom(window!!.attributes)
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT

        val ib_coiny = findViewById<ImageView>(R.id.ivIcon)
        // Swaps in a question icon so the shared layout reads as a confirmation.
        ib_coiny.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_coiny_question))
        val btn_cancel = findViewById<Button>(R.id.btnCancel)
        textLocalizer.setMessage(context, "mvno.dialog.btn.cancel2", btn_cancel)
        val btn_reset = findViewById<Button>(R.id.btnOk)
        textLocalizer.setMessage(context, "mvno.dialog.btn.reset", btn_reset)
        val tv_mobile_passport_question_dialog_content1 = findViewById<TextView>(R.id.tvContent1)
        textLocalizer.setMessage(context, "mvno.dialog.reset.title", tv_mobile_passport_question_dialog_content1)
        val tv_mobile_passport_question_dialog_content2 = findViewById<TextView>(R.id.tvContent2)
        textLocalizer.setMessage(context, "mvno.dialog.reset.content", tv_mobile_passport_question_dialog_content2)

        btn_cancel.setOnClickListener {
            this@MvnoResetDialog.dismiss()
            // Resumes at the saved step and closes the method screen, the same outcome as
            // MvnoExitDialog's OK button.
            MvnoFlowHelper.openStepActivity(context, step)
            context.finish()
        }

        btn_reset.setOnClickListener {
            // The dialog stays up until the delete request finishes.
            deleteSignup()
        }

        // 엑스 버튼
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            // Closes only this dialog, leaving the method screen open and nothing deleted.
            this@MvnoResetDialog.dismiss()
        }
    }

    /**
     * Dismissal happens only in the completion callback, so an error leaves the dialog open for
     * another try, a cancel or the X.
     */
    private fun deleteSignup() {
        var mvnoSignupResponse: MvnoSignupResponse? = null
        service.deleteMvnoSignup().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe({ response ->
            Logger.log("delete signup : " + response)
            mvnoSignupResponse = response
        }, { throwable ->
            Logger.log("delete signup error : " + throwable)
            ErrorHandler.showErrorMessage(context, throwable)
        }, {
            // After a successful delete the dialog closes, and the method screen underneath again
            // offers its options.
            this@MvnoResetDialog.dismiss()
        })
    }
}
