/*
 * Keeps the PIN being typed, mirrors it onto the six slots of the view, and submits a deposit once
 * the sixth digit lands. pin holds the digits and pinIndex counts filled slots; appendDigit,
 * deleteDigit and clear change both together. submitDeposit sends method, withdrawSeq and pin for
 * the Intent's tid, then opens a Paynet or international result screen, finishes this activity and
 * closes the other flow screens still open. The request handle stays in pendingRequest so that
 * dispose can cancel it when the activity is destroyed.
 */
package com.welrania.coinshot.view.profile.autodebit.password

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.welrania.coinshot.R
import com.welrania.coinshot.data.DepositMethod
import com.welrania.coinshot.data.DepositResponse
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.view.international.renew.InternationalNewActivity
import com.welrania.coinshot.view.international.second.amount.InternationalAmountActivity
import com.welrania.coinshot.view.international.second.amount.uzbek.InternationalAmountUzActivity
import com.welrania.coinshot.view.international.second.method.InternationalMethodActivity
import com.welrania.coinshot.view.international.third.confirm.CheckRecipientActivity
import com.welrania.coinshot.view.paynet.complete.PaynetCompleteActivity
import com.welrania.coinshot.view.paynet.complete.PaynetFailActivity
import com.welrania.coinshot.view.paynet.second.amount.PaynetAmountActivity
import com.welrania.coinshot.view.paynet.second.withdraw.PaynetWithdrawActivity
import com.welrania.coinshot.view.profile.autodebit.main.AutoDebitActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.Serializable

/**
 * view is a var because onResult may replace it; context is the hosting activity, used to start
 * screens, load colors and finish itself.
 */
class AutoDebitPasswordPresenterImpl(private val context: Activity, private var view: AutoDebitPasswordView, private val service: RetrofitService) : AutoDebitPasswordPresenter {

    /**
     * Number of slots shown as filled, 0 to 6; reaching 6 triggers the submit and blocks further
     * appendDigit calls.
     */
    private var pinIndex = 0
    /**
     * The digits typed so far, at most six; sent as-is in the deposit body.
     */
    private var pin = ""
    private var pendingRequest: Disposable? = null

    /**
     * Hands itself to the view at construction, which is how the activity's presenter field is
     * first set.
     */
    init {
        view.onItem(this)
    }

    /**
     * Rebinds to the given view and lets it wire its keypad; called from the activity's onResume.
     */
    override fun onResult(view: AutoDebitPasswordView) {
        this.view = view
        view.onStart2()
    }

    /**
     * Finishes each earlier screen of the international, Paynet and auto-debit flows that still
     * has a live static instance; a null accessor result is skipped.
     */
    private fun finishOtherScreens() {
        InternationalAmountActivity.getActivity()?.finish()
        InternationalAmountUzActivity.internationalAmountActivity?.finish()
        InternationalMethodActivity.getActivity()?.finish()
        PaynetAmountActivity.getInstance()?.finish()
        PaynetWithdrawActivity.getInstance()?.finish()
        CheckRecipientActivity.getInstance()?.finish()
        AutoDebitActivity.getInstance()?.finish()
    }

    /**
     * The arrays are rebuilt on every call, with index 0 to 5 matching slot 1 to 6.
     */
    private fun getPinViews(): Array<TextView> {
        return arrayOf(view.getPwd1(), view.getPwd2(), view.getPwd3(), view.getPwd4(), view.getPwd5(), view.getPwd6())
    }

    private fun getPinLayouts(): Array<RelativeLayout> {
        return arrayOf(view.getPwdUnder1(), view.getPwdUnder2(), view.getPwdUnder3(), view.getPwdUnder4(), view.getPwdUnder5(), view.getPwdUnder6())
    }



    override fun dispose() {
        pendingRequest?.dispose()
    }

    override fun clear() {
        pinIndex = 0
        pin = ""

        val views = getPinViews()
        val layouts = getPinLayouts()

        // Hides every mark and turns every slot back to greyDF, whatever pinIndex was.
        repeat (6) {
            views[it].visibility = View.INVISIBLE
            layouts[it].background = ContextCompat.getDrawable(context, R.color.greyDF)
        }
    }

    override fun appendDigit(num: String) {
        // After six digits the submit has already been triggered, so further key presses are
        // ignored until clear or backspace lowers pinIndex.
        if (pinIndex > 5) return
        val views = getPinViews()
        val layouts = getPinLayouts()

        /* PIN 번호 추가 */
        if (pin.length < 6) {
            pin += num
            // Logs only asterisks for the length, never the digits.
            Logger.d("Number $pinIndex : ${"*".repeat(pin.length)}")
        }

        /* PIN 입력창 바꾸기 */
        for (index in 0 until 6) {
            // Fills the slot at pinIndex and advances it by one; for example, after three digits
            // pinIndex is 3, so the fourth tap shows pwd4 and sets pinIndex to 4.
            if (pinIndex == index) {
                views[index].visibility = View.VISIBLE
                layouts[index].background = ContextCompat.getDrawable(context, R.color.colorPrimary)
                pinIndex++
                break
            }
        }

        /* PIN 번호 6 자리 다 채워졌을 경우 거래 요청 */
        if (pinIndex > 5) {
            // pinIndex becomes 6 only on the sixth tap, so the request is sent once per full
            // entry.
            submitDeposit()
        }
    }

    override fun deleteDigit() {
        // Removes the last digit and its slot mark; an empty pin stays empty rather than calling
        // substring with a negative end.
        val views = getPinViews()
        val layouts = getPinLayouts()

        // 실제 PIN 번호 삭제
        pin = if (pin.isEmpty()) ""
        else pin.substring(0, pin.length - 1)

        /* PIN 입력창 바꾸기 */
        if (pinIndex > 0) {
            // Pre-decrement picks the last filled slot: with pinIndex 4, slot index 3 is hidden
            // and greyed and pinIndex ends at 3; at 0 nothing changes.
            views[--pinIndex].visibility = View.INVISIBLE
            layouts[pinIndex].background = ContextCompat.getDrawable(context, R.color.greyDF)
        }
        Logger.d("Number $pinIndex : ${"*".repeat(pin.length)}")
    }



    private fun submitDeposit() {
        // Reads the transaction inputs from the view at send time, so the Intent extras decide
        // tid, withdrawSeq and method.
        val tid = view.getTid()
        val withdrawSeq = view.getWithdrawSeq()
        val method = view.getMethod()
        val body = DepositMethod(method, withdrawSeq, pin)

        Logger.d("auto debit body : method=$method, withdrawSeq=$withdrawSeq")

        // The loading dialog is dismissed in both the error and the completion callbacks.
        LoadingDialog.showDialog(context)

        // onNext only stores the reply; screen changes wait for completion.
        var response: DepositResponse? = null

        // The call runs on the IO scheduler and its callbacks on the main thread, where starting
        // activities and touching views is allowed.
        pendingRequest = service.putTransactionMethod("deposit", tid, body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe ({
                    Logger.d("put deposit : $it")
                    response = it
                }, {
                    LoadingDialog.dismissDialog()
                    Logger.d("put deposit error : $it")
                    ErrorHandler.handleInternationalError(context, it, service, tid)
                    // After the error is handled, clear resets the slots so the user can type the
                    // PIN again.
                    clear()
                }, {
                    LoadingDialog.dismissDialog()

                    // A non-null withdraw_result is treated as failure: its code is appended to
                    // openplatform.code.message. and sent as code to the Paynet fail screen or as
                    // error to the international screen.
                    response!!.also { result ->
                        result.withdraw_result?.let {
                            val intent: Intent
                            if (view.getIsPaynet()) {
                                intent = Intent(context, PaynetFailActivity::class.java)
                                intent.putExtra("code", "openplatform.code.message." + result.withdraw_result)
                            } else {
                                intent = Intent(context, InternationalNewActivity::class.java)
                                intent.putExtra("error", "openplatform.code.message." + result.withdraw_result)
                                // CLEAR_TOP reuses an InternationalNewActivity already in the task
                                // and finishes the activities above it.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            }
                            context.startActivity(intent)

                        } ?: run {
                            val intent: Intent
                            if (view.getIsPaynet()) {
                                intent = Intent(context, PaynetCompleteActivity::class.java)
                                // A Paynet success passes the whole reply as Serializable plus
                                // method and seq; the international screen gets only method and
                                // seq, with 0 when seq is null.
                                intent.putExtra("response", result as Serializable)
                                intent.putExtra("method", method)
                                intent.putExtra("seq", result.seq)
                            } else {
                                intent = Intent(context, InternationalNewActivity::class.java)
                                intent.putExtra("method", method)
                                intent.putExtra("seq", result.seq ?: 0)
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            }
                            context.startActivity(intent)
                        }
                        // Runs for both outcomes: this screen and the earlier flow screens are
                        // finished, so back navigation does not return into the flow.
                        context.finish()
                        finishOtherScreens()
                    }
                })
    }

}
