/*
 * Shows a yes/no confirmation dialog that, on yes, asks the server to delete the member's MVNO
 * virtual account. On success it returns to the main screen with a notice. The constructor
 * inflates the round two-button layout, fills its three texts from MessageLoader keys and wires
 * both buttons. Either button first dismisses the dialog; only confirm then starts the
 * RetrofitService request, whose success or error callback runs on the main thread.
 */
package com.welrania.coinshot.view.mobile.join.pay.complete

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.MvnoGetResponse
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.mobile.main.MobileMainActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CancelVirtualAccountDialog(context: Context, private val service: RetrofitService) : Dialog(context) {
    private val labels = MessageLoader

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_simple_button_round)
        // The current attributes are changed in place
        val lp = window!!.attributes
        lp.copyFrom(window!!.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The No text goes on the cancel view and the Yes text on the ok view; all three texts
        // come from MessageLoader keys rather than string resources.
        labels.setMessage(context, "label.no", findViewById(R.id.tvCancel))
        labels.setMessage(context, "label.yes", findViewById(R.id.tvOk))
        labels.setMessage(context, "mvno.pay.cancel.confirm", findViewById(R.id.tvContent))
        findViewById<ConstraintLayout>(R.id.layoutOk).setOnClickListener { onConfirm(it) }
        findViewById<ConstraintLayout>(R.id.layoutCancel).setOnClickListener { onCancel(it) }
    }


    private fun onConfirm(it : View){
        // The dialog is dismissed before the request starts, so results are reported through
        // getContext() instead of inside the dialog.
        dismiss()
        cancelVirtualAccount()
    }

    private fun onCancel(it : View){
        dismiss()
    }

        private fun cancelVirtualAccount() {

            // The request runs on the IO scheduler and both callbacks arrive on the main thread,
            // which the navigation and message calls need. The returned Disposable is not stored,
            // so nothing here cancels the request once it has started.
            service.deleteMvnoVirtualAccount()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { r -> onCancelSuccess(r) },
                    { e -> onCancelError(e) },
                )
        }

    private fun onCancelSuccess(response: MvnoGetResponse){
        Logger.log("cancel virtual : $response")
        // Clears the back stack down to MobileMainActivity before the cancelled notice is shown.
        ActivityNavigator.startPageClearTop(getContext(), MobileMainActivity::class.java)
        labels.showMessage(getContext(), "mvno.pay.cancel.cancel")

    }

    private fun onCancelError(e1: Throwable){
        Logger.log("cancel virtual failed : $e1")
        ErrorHandler.showErrorMessage(getContext(), e1)
    }

}
