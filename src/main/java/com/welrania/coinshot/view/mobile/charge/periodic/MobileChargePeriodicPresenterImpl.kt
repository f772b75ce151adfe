/*
 * Fetches the plan, charge and plan-change data through RxJava and pushes the results into the
 * view or opens the next screen. Every request runs on the io scheduler and delivers on the main
 * thread. Each subscription is stored in disposable and also added to disposables. getMvno and
 * getMvnoPlanChange hold the emitted value in local variables and act on it only in the completion
 * callback, while getMvnoCharge acts on each emitted value. handleError turns HTTP error bodies
 * into a dialog or a toast.
 */
package com.welrania.coinshot.view.mobile.charge.periodic

import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.welrania.coinshot.data.MvnoGetResponse
import com.welrania.coinshot.data.MvnoPayment
import com.welrania.coinshot.data.MvnoPlan
import com.welrania.coinshot.data.MvnoSignupResponse
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.mobile.charge.list.MobileChargeListActivity
import com.welrania.coinshot.view.mobile.join.pay.complete.MobileJoinPayCompleteActivity
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import org.json.JSONObject
import retrofit2.HttpException
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class MobileChargePeriodicPresenterImpl(
    private val context: Context,
    private var view: MobileChargePeriodicView,
    private val service: RetrofitService
) : MobileChargePeriodicPresenter {
    /**
     * Every request overwrites this field. All requests are also kept in disposables, which
     * dispose() clears.
     */
    private var disposable: Disposable? = null
    private val disposables = CompositeDisposable()
    private val localeText = MessageLoader

    init {
        // Hands this presenter to the view during construction, before the creating code has its
        // own reference.
        view.onItem(this)
    }

    override fun onResult(view: MobileChargePeriodicView) {
        // Swaps in the given view and restarts it, which reissues the requests made from onStart2.
        this.view = view
        this.view.onStart2()
    }

    override fun dispose() {
        disposable?.dispose()
        // clear disposes every added subscription but keeps the container usable, so later
        // requests can still be added to it.
        disposables.clear()
    }

    override fun getMvno() {
        // The value from the first callback is kept here and handed to showMvno in the completion
        // callback; a completion with no value throws at the !!.
        var mvno: MvnoGetResponse? = null
        disposable = service.getMvno()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    Logger.debug("get mvno : $it")
                    mvno = it
                },
                {
                    Logger.debug("get mvno error : $it")
                    ErrorHandler.handleVerifyError(context, it, service)
                },
                {
                    view.showMvno(mvno!!)
                }
            ).also { disposables.add(it) }
    }

    /**
     * This has no completion callback, and errors are only logged, so on failure showPaymentInfo
     * is never called.
     */
    override fun getMvnoCharge() {
        disposable = service.getMvnoCharge()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({

                Logger.debug("get mvno charge : $it")
                view.showPaymentInfo(it)
            }, {

                Logger.debug("get mvno charge error : $it")
            }).also { disposables.add(it) }
    }

    override fun getMvnoPlanChange() {
        // These are filled in the value callback and read in the completion callback, which routes
        // the user.
        var res: MvnoSignupResponse? = null
        var payment: MvnoPayment? = null
        var plan: MvnoPlan? = null
        var planText: String? = ""
        disposable = service.getMvnoPlanChange()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    Logger.debug("get mvno plan change : $it")

                    res = it
                    payment = it.payment
                    plan = it.plan
                    planText = it.plan_change_text
                },
                {
                    Logger.debug("get mvno plan change error: $it")

                    handleError(context, it)
                },
                {
                    val planIntent: Intent?
                    when (res!!.plan_change_status) {
                        "AVAILABLE" -> {
                            planIntent = Intent(context, MobileChargeListActivity::class.java)
                                .apply {
                                    putExtra("isPlanChange", true)
                                }
                        }
                        "WAIT" -> {
                            planIntent =
                                Intent(
                                    context,
                                    MobileJoinPayCompleteActivity::class.java
                                ).apply {
                                    putExtra("payment", payment)
                                    putExtra("plan", plan)
                                    putExtra("isPlanChange", true)
                                    putExtra("planChangeText", planText)
                                }
                        }
                        "PAID" -> {
                            planIntent =
                                Intent(
                                    context,
                                    MobileJoinPayCompleteActivity::class.java
                                ).apply {
                                    putExtra("payment", payment)
                                    putExtra("plan", plan)
                                    putExtra("isPlanChange", true)
                                    putExtra("planChangeText", planText)
                                    putExtra("isPaid", true)
                                }
                        }
                        else -> planIntent = null
                    }

                    if (planIntent != null) {
                        // context is the activity that built this presenter, so the new screen
                        // starts from it.
                        context.startActivity(planIntent)
                    }
                }
            ).also { disposables.add(it) }
    }

    /**
     * Only HttpException errors have their body parsed; every other error is just logged. A body with
     * "violations" shows the first violation's message in a dialog. Otherwise error_description is
     * toasted if present, and nothing is shown if neither field exists.
     */
    fun handleError(context: Context, e: Throwable) {
        if (e is HttpException) {
            // If the response or its body is null, errorBody is null and the next step parses the
            // text null. That is not a JSON object, so the catch branch toasts the exception text.
            val errorBody = e.response()?.errorBody()?.string()

            Logger.debug("errorBody : $errorBody")

            try {
                val json = JSONObject(errorBody.toString())
                if (json.isNull("violations")) {
                    Logger.debug("violation null")

                    if (!json.isNull("error_description")) {
                        val errorMessage = json.getString("error_description")

                        localeText.showToast(context, errorMessage)
                    }
                } else {
                    // Only the first violation is read, and it must be a JSON object with a
                    // message field or the catch runs.
                    val violations: Any? = json.getJSONArray("violations").get(0)
                    val code: String = JSONObject(violations?.toString()).getString("message")

                    Logger.debug("violation : $violations, code: $code")

                    SimpleTitleDialog(context, code).show()
                }
            } catch (ex: Exception) {
                // Any parse failure or missing field ends here and shows the exception text
                // itself.
                Toast.makeText(context, ex.toString(), Toast.LENGTH_LONG).show()
            }
        } else {
            Logger.debug("e : $e")
        }
    }
}
