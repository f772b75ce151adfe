/*
 * Asks the user to confirm cancelling a wallet charge and, on yes, posts a WalletCancel built from
 * amount and num to postWalletCancel with "charge" as the first argument. The constructor fills
 * the title, body and both buttons from message keys; yes leads to sendCancelRequest, while no
 * only closes the dialog. The request is subscribed on an IO thread and observed on the main
 * thread, where a 200 restarts the calling activity and any other response or an error shows a
 * message; each path closes both the loading overlay and this dialog.
 */
package com.welrania.coinshot.view.wallet

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import com.welrania.coinshot.R
import com.welrania.coinshot.data.WalletCancel
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response

class CancelChargeDialog(
    private val activity: Activity,
    private val service: RetrofitService,
    private val amount: Long,
    private val num: String
) : Dialog(activity) {
    private val textResolver = MessageLoader

    init {
        // 타이틀 없애기
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The message keys below are written into tvTitle, tvContent, btnOk and btnCancel, so
        // whichever layout is set here must contain all four ids.
        setContentView(R.layout.dialog_send_email)
        val windowParams = this.window!!.attributes
        windowParams.copyFrom(this.window!!.attributes)
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // 다이얼로그 문구 표시
        this.textResolver.setMessage(activity, "btn.cancel", this.findViewById(R.id.tvTitle))
        this.textResolver.setMessage(activity, "message.cancel.confirm", this.findViewById(R.id.tvContent))
        this.textResolver.setMessage(activity, "label.yes", this.findViewById(R.id.btnOk))
        this.textResolver.setMessage(activity, "label.no", this.findViewById(R.id.btnCancel))
        // 이벤트 처리
        this.findViewById<Button>(R.id.btnOk).setOnClickListener { onConfirmClick() }
        this.findViewById<Button>(R.id.btnCancel).setOnClickListener { onCancelClick() }
    }

    private fun onConfirmClick(){
        this.sendCancelRequest()
    }

    private fun onCancelClick(){
        this.dismiss()
    }

    /**
     * 충전취소 요청
     */
    @SuppressLint("CheckResult")
    private fun sendCancelRequest() {
        val payload = WalletCancel(this.amount, this.num)

        // The loading overlay shown here is closed in handleCancelResponse and in
        // handleCancelError, so every outcome of the request must reach one of them.
        LoadingDialog.showDialog(this.activity)
        this.service.postWalletCancel("charge", payload)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { res -> this.handleCancelResponse(res) },
                { t -> this.handleCancelError(t) }
            )
    }

    private fun handleCancelResponse(res: Response<*>) {
        // Only an HTTP 200 counts as success; a 201 or any other status lands in the else branch
        // and is shown through showViolationToast with the response text.
        if (res.code() == 200) {
            this.textResolver.showMessage(this.activity, "message.cancel.success")
            // 액티비티 다시 시작
            this.activity.finish()
            // Passing 0, 0 around finish and startActivity suppresses the exit and enter
            // animations, so relaunching with the same intent reloads the screen without a visible
            // transition.
            this.activity.overridePendingTransition(0, 0)
            this.activity.startActivity(this.activity.intent)
            this.activity.overridePendingTransition(0, 0)
        } else {
            Logger.log("cancel transaction error : $res")
            ErrorHandler.showViolationToast(this.activity, res.toString())
        }

        LoadingDialog.dismissDialog()
        this.dismiss()
    }

    private fun handleCancelError(t: Throwable) {
        this.dismiss()
        Logger.log("cancel transaction error : $t")
        ErrorHandler.showErrorMessage(this.activity, t)
        LoadingDialog.dismissDialog()
    }
}
