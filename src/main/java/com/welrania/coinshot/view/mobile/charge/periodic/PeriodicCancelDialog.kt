/*
 * Confirmation dialog that turns off periodic payment. Its init sizes the window and fills the
 * texts from message keys. It also wires two buttons: cancelLayout only dismisses, and
 * oneChangeLayout sends putMvno with MvnoPeriodic(false, null, null). When that request completes,
 * the dialog dismisses, shows a toast and opens the main screen. On error, the failure is logged
 * and passed to ErrorHandler, and the dialog stays open.
 */
package com.welrania.coinshot.view.mobile.charge.periodic

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.view.Window
import com.welrania.coinshot.R
import com.welrania.coinshot.data.MvnoPeriodic
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.mobile.main.MobileMainActivity
import kotlinx.android.synthetic.main.dialog_balace_lack_round.*
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class PeriodicCancelDialog(
    context: Context,
    private val service: RetrofitService) : Dialog(context) {
    private val localeText = MessageLoader

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_balace_lack_round)

        val params = window!!.attributes
        params.copyFrom(window!!.attributes)
        // Width is set to fill the screen, and the transparent background leaves only the layout's
        // own drawing visible.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        localeText.setMessage(context, "btn.cancel", tvCancel)
        localeText.setMessage(context, "mvno.charge.periodic.cancel.btn", tvOk)
        localeText.setMessage(context, "mvno.charge.periodic.cancel.title", tvTitle)
        localeText.setMessage(context, "mvno.charge.periodic.cancel.content", tvContent)

        // This is the confirm button; its label comes from the cancel.btn key set above.
        oneChangeLayout.setOnClickListener {
            cancelPeriodic()
        }

        cancelLayout.setOnClickListener {
            dismiss()
        }
    }

    private fun cancelPeriodic() {
        service.putMvno(MvnoPeriodic(false, null, null))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                Logger.debug("cancel periodic : $it")
            }, {
                Logger.debug("cancel periodic error : $it")

                ErrorHandler.showErrorMessage(context, it)
            }, {
                // Dismissal, toast and navigation happen only on completion, so a failed request
                // leaves the user in the dialog.
                dismiss()

                localeText.showToast(context, "mvno.charge.periodic.cancel.toast")

                ActivityNavigator.startActivity(context, MobileMainActivity::class.java)
            })
    }
}
