/*
 * Loads the user's mobile line plan and its charge details, and routes a plan change request to
 * the right screen, pushing results into a MobileChargeView. Each request is a Retrofit call run
 * on the io scheduler, with callbacks on the main thread. getMvno chains into getMvnoCharge only
 * for some plan statuses. All requests share one current disposable, and before a new request
 * replaces it the old one is moved into a CompositeDisposable, so release can end every
 * subscription made.
 */
package com.welrania.coinshot.view.mobile.charge

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.widget.Toast
import com.welrania.coinshot.data.MvnoGetResponse
import com.welrania.coinshot.data.MvnoSignupResponse
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.mobile.charge.list.MobileChargeListActivity
import com.welrania.coinshot.view.mobile.charge.periodic.SimpleTitleDialog
import com.welrania.coinshot.view.mobile.join.pay.complete.MobileJoinPayCompleteActivity
import io.reactivex.disposables.Disposable
import org.json.JSONObject
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class MvnoChargePresenterImpl (
    private val context: Context,
    private var view: MobileChargeView,
    private val service: RetrofitService
): MobileChargePresenter {
    /**
     * Handle to the most recent request; earlier handles are moved into disposables rather than
     * dropped.
     */
    private var disposable: Disposable?=null
    private val disposables = CompositeDisposable()

    private val messageHelper = MessageLoader
    init {
        // Hands this presenter to the view as soon as it is built, before any request is made.
        view.onItem(this)
    }
    /**
     * Swaps in the current view instance and lets it run its setup through onStart2.
     */
    override fun onResult(view: MobileChargeView) {
        this.view = view
        this.view.onStart2()
    }

    /**
     * Ends the latest subscription and every earlier one collected in disposables; clear, unlike
     * dispose, leaves the composite usable for later requests.
     */
    override fun release() {
        disposable?.dispose()
        disposables.clear()
    }

    override fun getMvno() {
        // Holds the last emitted response so the completion callback can read it; completion only
        // fires if no error occurred.
        var mvno: MvnoGetResponse? = null

        // Keeps the previous subscription reachable by release before this field is overwritten.
        disposable?.let { disposables.add(it) }
        this.disposable = service
            .getMvno()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe ({ response ->
                Logger.debug("get mvno : " + response)
                mvno = response
            },
                { e ->
                    Logger.debug("get mvno error : "+e)
                    ErrorHandler.handleVerifyError(context, e, service)
                },
                {
                    // The plan is shown once the stream ends, from the response kept by onNext,
                    // rather than once per emission.
                    view.showPlanInfo(mvno!!)
                    // the charge info only exists for an open or kept line
                    if (mvno!!.status=="OPEN" || mvno!!.status=="KEEP") { getMvnoCharge() }
                }
            )
    }

    fun getMvnoCharge() {
        disposable?.let { disposables.add(it) }
        this.disposable = service
            .getMvnoCharge()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe (
                { response ->
                    Logger.debug("get mvno charge : " + response)
                    view.showSignupInfo(response)
                },
                { e ->
                    Logger.debug("get mvno charge error : "+e)
                    // Errors here go to the generic ErrorHandler message, while plan change errors
                    // go through showError.
                    ErrorHandler.showErrorMessage(context, e)
                }
            )
    }

    override fun getMvnoPlanChange() {
        // Values captured in onNext and read in onComplete to build the next screen's intent.
        var res: MvnoSignupResponse? = null
        var payment: Parcelable? = null
        var plan: Parcelable? = null
        var planChangeText: String? = ""

        disposable?.let { disposables.add(it) }
        this.disposable = service
            .getMvnoPlanChange()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe (
                { response ->
                    Logger.debug("get mvno plan change : " + response)
                    res = response
                    payment = response.payment
                    plan = response.plan
                    planChangeText = response.plan_change_text
                },
                { e ->
                    Logger.debug("get mvno plan change error: "+e)
                    showError(context, e)
                },
                {
                    // A null plan_change_status returns from the lambda early, so no screen is
                    // opened.
                    val status: String = res!!.plan_change_status ?: return@subscribe
                    // PAID and WAIT both open the pay-complete screen with the same extras, and
                    // only PAID adds isPaid = true; AVAILABLE opens the charge list in plan-change
                    // mode; any other status does nothing.
                    when(status) {
                        "PAID" -> {
                            val intent = Intent(context, MobileJoinPayCompleteActivity::class.java).apply {
                                putExtra("payment", payment)
                                putExtra("plan", plan)
                                putExtra("isPlanChange", true)
                                putExtra("planChangeText", planChangeText)
                                putExtra("isPaid", true)
                            }
                            context.startActivity(intent)
                        }
                        "WAIT" -> {
                            val intent = Intent(context, MobileJoinPayCompleteActivity::class.java).apply {
                                putExtra("payment", payment)
                                putExtra("plan", plan)
                                putExtra("isPlanChange", true)
                                putExtra("planChangeText", planChangeText)
                            }
                            context.startActivity(intent)
                        }
                        "AVAILABLE" -> {
                            val intent = Intent(context, MobileChargeListActivity::class.java).apply {
                                putExtra("isPlanChange", true)
                            }
                            context.startActivity(intent)
                        }
                    }
                }
            )
    }

    fun showError(context: Context, e: Throwable) {
        // Only HTTP errors carry a body to parse; any other throwable is just logged.
        if (e is retrofit2.HttpException) {
            val eb = e.response()?.errorBody()
            // ResponseBody.string() consumes the body, so the text is kept here for both logging
            // and parsing.
            val errorBodyString = eb?.string()
            Logger.debug("errorBody : "+errorBodyString)
            try {
                val json = JSONObject(errorBodyString.toString())
                // Without violations, error_description is shown as a message if present;
                // otherwise the first violation's message is shown in a dialog, so a body of
                // {"violations":[{"message":"X"}]} shows a dialog reading X.
                if (json.isNull("violations")) {
                    Logger.debug("violation null")
                    if (!json.isNull("error_description")) {
                        val errorMessage = json.getString("error_description")
                        messageHelper.showMessage(context, errorMessage)
                    }
                } else {
                    val violations = json.getJSONArray("violations")
                    val violation = violations.get(0)
                    val errorMessage = JSONObject(violation?.toString()).getString("message")
                    Logger.debug("violation : $violation, code: $errorMessage")
                    SimpleTitleDialog(context, errorMessage).show()
                }
            } catch (e: Exception) {
                // Any parse failure, such as a non-JSON or missing body or an empty violations
                // array, shows the exception text in a long toast.
                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show()
            }
        } else {
            Logger.debug("e : $e")
        }
    }
}
