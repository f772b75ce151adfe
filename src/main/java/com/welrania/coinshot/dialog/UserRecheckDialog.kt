/*
 * Prompts the user to re-verify their ID, with body text rendered from server-supplied HTML. The
 * confirm button hands the data to RecheckNavigator to open the right screen, then dismisses.
 * "Next time" sends putUserRecheck and only closes once the reply arrives. A successful reply may
 * also finish the host when the service is unavailable and pageClose allows it; a failure shows an
 * error and leaves the dialog open.
 */
package com.welrania.coinshot.dialog

import android.app.Activity
import android.app.Dialog
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.UserRecheck
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.HtmlUtils
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.RecheckNavigator
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class UserRecheckDialog : Dialog {
    private val hostActivity: Activity
    private val retrofitService: RetrofitService
    /**
     * pageClose decides whether the host may be finished after a successful "next time" reply.
     */
    private val pageClose: Boolean
    private val strings = MessageLoader.DEFAULT
    constructor(context: Activity, style: Int, service: RetrofitService, data: UserRecheck, pageClose: Boolean) : super(context, style) {
        this.hostActivity = context
        this.retrofitService = service
        this.pageClose = pageClose
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_user_reverify);
        window!!.setWindowAnimations(R.style.WithdrawalPopupAnimation)
        val lp = this.window!!.attributes
        lp.copyFrom(this.window!!.attributes)
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT

        strings.setMessage(context, "user.idcard.recheck.alert.title", findViewById<TextView>(R.id.tvTitle))
        strings.setMessage(context, "label.nextTime", findViewById<Button>(R.id.btnCancel))
        strings.setMessage(context, "user.idcard.recheck.alert.btn", findViewById<Button>(R.id.btnOk))
        // data.content must be non-null, or construction throws here.
        findViewById<TextView>(R.id.tvContent).text = HtmlUtils.htmlToText(data.content!!)

        Logger.DEFAULT.log("id type dialog : " + data.id_type)
        findViewById<Button>(R.id.btnOk).setOnClickListener {
            // Navigation starts before dismiss, using the host activity rather than the dialog's
            // context.
            RecheckNavigator.navigateByStatus(hostActivity, data)
            dismiss()
        }
        findViewById<Button>(R.id.btnCancel).setOnClickListener {
            // The dialog stays open here; it closes in putCompleted, after the server answers.
            submitRecheck(data)
        }
    }

    private fun submitRecheck(data : UserRecheck) {
        // The request runs on the io scheduler, and callbacks come back on the main thread, which
        // dismiss and finish require.
        retrofitService.putUserRecheck()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe( { b: Boolean -> putCompleted(data, b)}, { e: Throwable -> putError(e)} )
    }
    /**
     * b is only logged; the dialog dismisses whether the server returned true or false.
     */
    private fun putCompleted(data : UserRecheck, b : Boolean) {
        Logger.DEFAULT.log("put recheck : " + b)
        dismiss()
        // Leave the host screen when the service is no longer available
        if(!data.service_available!! && pageClose) {
            // Example: service_available false with pageClose true finishes the host;
            // service_available true, or pageClose false, keeps the host open.
            hostActivity.finish()
        }
    }
    /**
     * The dialog is not dismissed on error, so the user can tap "next time" again after seeing the
     * message.
     */
    private fun putError(e : Throwable) {
        Logger.DEFAULT.log("put recheck error :" + e)
        ErrorHandler.showErrorMessage(hostActivity, e)
    }
}
