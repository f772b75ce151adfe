/*
 * Drives the phone-manufacturer signup step by loading the manufacturer list and submitting the
 * chosen code. Network work runs on the IO scheduler and results arrive on the main thread.
 * Entries without a code are filtered out of the loaded list before the view sees it. A completed
 * submit opens the plan screen, and a failed one is turned into messages by handleError. Every
 * subscription goes into one CompositeDisposable, which release clears. onResult replaces the
 * view, so later callbacks reach the latest one.
 */
package com.welrania.coinshot.view.mobile.join.phone

import android.content.Context
import android.widget.Toast

import com.welrania.coinshot.R
import com.welrania.coinshot.data.CodeName
import com.welrania.coinshot.data.MvnoManufature
import com.welrania.coinshot.data.MvnoPhone
import com.welrania.coinshot.data.MvnoSignupResponse
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.view.mobile.join.plan.MobilePlanActivity

import io.reactivex.disposables.Disposable
import org.json.JSONObject
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class MobileJoinPhonePresenterImpl(private val context: Context,
                                   private var view: MobileJoinPhoneView,
                                   private val service: RetrofitService) : MobileJoinPhonePresenter {

    private val localizer = MessageLoader.DEFAULT
    /**
     * Only the latest request is kept here. Each load or submit overwrites it, and every request
     * is also tracked in disposables so release reaches all of them.
     */
    private var disposable: Disposable? = null
    private val disposables = CompositeDisposable()

    init {
        // Registers this presenter with the view as soon as it is built, before the constructor
        // returns.
        view.onItem(this)
    }

    override fun loadManufactures() {
        var response: ArrayList<CodeName>? = null
        // The stored language code is sent with the device request. A null here throws before any
        // request is made.
        val language = PreferenceKey.LANGUAGE_CODE.getLanguageCode(context)!!

        disposable = service.getMvnoManufacture("/mvno/device", language)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ manufature: MvnoManufature ->
                Logger.debug("get manufature list : $manufature")
                // onNext only stores the list, and filtering and display wait for completion.
                response = manufature.manufacturer
            }, ::onLoadError, {
                // Runs once the stream completes, using the list kept by onNext.
                val iter = response!!.iterator()

                // drop entries without a code
                while(iter.hasNext()) {
                    val item = iter.next()
                    // Codes that are null or equal to "" are removed. For example,
                    // [("a","A"), ("","B")] becomes [("a","A")].
                    if (item.code.isNullOrEmpty())
                        iter.remove()
                }

                view.showManufactures(response!!)
            }).also { disposables.add(it) }
    }

    override fun onResult(view: MobileJoinPhoneView) {
        this.view = view
        // Calling onStart2 here is what runs the activity's screen setup on each resume.
        view.onStart2()
    }

    override fun submitManufacture(code: String) {
        // Rx delivers either an error or completion, never both, so onSubmitComplete and the move
        // to the plan screen follow only a submit that ends without error.
        disposable = service.putMvnoManufacture(MvnoPhone(code))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(::onSubmitSuccess, ::onSubmitError, ::onSubmitComplete)
            .also { disposables.add(it) }

    }

    private fun onLoadError(e: Throwable) {
        Logger.debug("get manufature list error : $e")
        ErrorHandler.showErrorMessage(context, e)
    }

    private fun onSubmitSuccess(response: MvnoSignupResponse) {
        Logger.debug("put manufacture : $response")
    }

    private fun onSubmitError(e: Throwable) {
        Logger.debug("put manufacture false : $e")
        handleError(context, e)
    }

    private fun onSubmitComplete() {
        ActivityNavigator.startPage(context, MobilePlanActivity::class.java)
    }

    fun handleError(context: Context, error: Throwable) {
        // Only HttpException errors have their body parsed. Every other error is only logged.
        if (error is retrofit2.HttpException) {
            // get error body from error class
            val errorBody = error.response()?.errorBody()?.string()
            Logger.debug("errorBody : $errorBody")

            try {
                // A null body becomes the string "null", which is not a JSON object, so it lands
                // in the catch below.
                val jObjError = JSONObject(errorBody.toString())
                if (jObjError.isNull("violations")) {
                    Logger.debug("violation null")
                    if (!jObjError.isNull("error_description")) {
                        val err = jObjError.getString("error_description")
                        localizer.showMessage(context, err)
                    }
                }             else {
                    // Only the first violation is used. For
                    // {"violations":[{"code":"c","message":"m"}]}, code is "c" and the toast shows
                    // "m".
                    val errVio = jObjError.getJSONArray("violations")[0]
                    val code = JSONObject(errVio?.toString()).getString("code")
                    val message = JSONObject(errVio?.toString()).getString("message")

                    Logger.debug("violation : $errVio, code: $code")
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show()

                    // This one code also opens a PhoneNoticeDialog with the unsupported-device
                    // message on top of the toast.
                    if (code == "mvno.signup.device.cannotRegistereDevice") {
                        val dlg = PhoneNoticeDialog(context, R.style.DialogTransparent, "mvno.signup.device.alert.unsupported", null, "select")
                        dlg.show()
                    }
                }
            } catch (exc: Exception) {
                // Any parsing failure, such as a missing key or a non-JSON body, is shown as the
                // raw exception text.
                Toast.makeText(context, exc.toString(), Toast.LENGTH_LONG).show()
            }
        }
        else {
            // other errors are only logged
            Logger.debug("e : $error")
        }
    }

    override fun release() {
        // clear disposes every tracked subscription and leaves the composite usable. The dispose
        // on the latest request covers one of those same subscriptions.
        disposable?.dispose()
        disposables.clear()
    }

}
