/*
 * Decides, from the server's view of the signed-in user, which registration or verification screen
 * to open next and whether the calling activity should close. Each status check first tests the
 * stored access token. It then requests the user status on an IO thread, keeps the emitted status,
 * and routes it only on completion through one of the routeBy helpers, all of which compare
 * signup_status before step. In some routes other steps lead to a domestic-state request, whose
 * 400 body or HTTP error is read for a violation field_name that picks a page, a PIN dialog or a
 * toast. Every request handle goes through storeDisposable into state shared by the whole
 * companion, so disposeCheck cancels all stored requests at once, and a single FinishListener slot
 * is shared by every caller of checkUserStatusWithListener.
 */
package com.welrania.coinshot.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.widget.Toast

import com.welrania.coinshot.R
import com.welrania.coinshot.data.CodeName
import com.welrania.coinshot.data.UserProfile
import com.welrania.coinshot.data.UserRecheck
import com.welrania.coinshot.data.UserStatus
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.dialog.AutoDebitPinDialog
import com.welrania.coinshot.dialog.UserRecheckDialog
import com.welrania.coinshot.view.local.conditions.ConditionsActivity
import com.welrania.coinshot.view.profile.autodebit.password.AutoDebitPasswordDialog
import com.welrania.coinshot.view.profile.pin.PinSettingAwaitingActivity
import com.welrania.coinshot.view.profile.pin.PinSettingUploadActivity
import com.welrania.coinshot.view.profile.verify.bank.VerifyBankAccountActivity
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import com.welrania.coinshot.view.register.first.RegisterFirstActivity
import com.welrania.coinshot.view.register.third.RegisterCompleteActivity
import com.welrania.coinshot.view.register.third.select.RegisterThirdSelectActivity
import com.welrania.coinshot.view.signup.email.EmailVerifyActivity

import com.google.gson.JsonParser

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

import retrofit2.HttpException

/**
 * Has no instance members; callers use the companion, whose state is shared by every activity that
 * calls into it.
 */
class RegisterCheck {

    /**
     * Because the companion is named, its functions are reachable both as RegisterCheck.x and as
     * RegisterCheck.RegisterStatusChecker.x.
     */
    companion object RegisterStatusChecker {
        // The other names callers use for the checks below.
        fun attach(activity: Activity) = checkLogin(activity)
        /**
         * Overloads are told apart by parameter types and order: two arguments go to the plain
         * status check, a trailing String to the method-carrying check, a trailing Boolean to the
         * recheck popup, and an Activity-first order with a tid to the PIN reset check.
         */
        fun check(service: RetrofitService, activity: Activity) = checkUserStatus(service, activity)
        fun start(service: RetrofitService, activity: Activity) = checkUserStatus(service, activity)
        fun register(service: RetrofitService, activity: Activity) = checkUserStatus(service, activity)
        fun check(service: RetrofitService, activity: Activity, method: String) = checkUserStatusForMethod(service, activity, method)
        fun register(service: RetrofitService, activity: Activity, method: String) = checkUserStatusForMethod(service, activity, method)
        fun checkAtStartForMethod(service: RetrofitService, activity: Activity, method: String) = checkUserStatusForMethod(service, activity, method)
        fun check(service: RetrofitService, context: Activity, forceShow: Boolean) = checkUserRecheck(service, context, forceShow)
        fun checkRegister(service: RetrofitService, activity: Context) = checkUserStatusInContext(service, activity)
        fun check(context: Activity, service: RetrofitService, tid: String) = checkPinReset(context, service, tid)
        fun resetPin(context: Activity, service: RetrofitService, tid: String) = checkPinReset(context, service, tid)
        fun openRegister(context: Activity, service: RetrofitService, tid: String) = checkPinReset(context, service, tid)
        /**
         * Only records the given handle through storeDisposable; it starts no request.
         */
        fun checkRegistration(disposable: Disposable?) = storeDisposable(disposable)
        /**
         * All six of these names run disposeCheck and behave the same.
         */
        fun clear() = disposeCheck()
        fun detach() = disposeCheck()
        fun dispose() = disposeCheck()
        fun release() = disposeCheck()
        fun stop() = disposeCheck()
        fun unregister() = disposeCheck()

        /**
         * Only a token equal to the empty string opens the login page and finishes the activity;
         * any other value returns at once with no network call.
         */
        fun checkLogin(activity: Activity) {
            // The token is masked in the log: an empty or null token logs an empty value, any
            // other token logs four asterisks.
            Logger.debug(" accessToken : ${if (TokenManager.getAccessToken(activity.applicationContext).isNullOrEmpty()) "" else "****"}")
            if (TokenManager.getAccessToken(activity.applicationContext) == "") {
                //No Account
                Logger.debug("check register no login")
                ReactPageState.launch(
                    activity.applicationContext,
                    ReactPage.Login,
                    mutableMapOf()
                )
                activity.finish()
            }
        }

        /**
         * Unlike the status checks, it tests no token first and never finishes the activity;
         * errors only write a log line.
         */
        fun checkUserRecheck(service: RetrofitService, context: Activity, forceShow: Boolean) {
            storeDisposable(
                service.getUserRecheck().observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        { recheck: UserRecheck ->
                            Logger.debug("recheck : $recheck")
                            // Precondition: the response carries popup, since a null value throws
                            // here. Example: popup true, status UPLOADED and forceShow false show
                            // nothing; the same with forceShow true shows the dialog.
                            val popup = recheck.popup!!
                            // Already uploaded rechecks show the dialog only when forced
                            if (popup && (forceShow || recheck.status != "UPLOADED")) {
                                val dialog: Dialog = UserRecheckDialog(
                                    context,
                                    R.style.DialogTransparent,
                                    service,
                                    recheck,
                                    forceShow
                                )
                                // Not cancelable, so the back key and outside taps do not dismiss
                                // it; the dialog has to close itself.
                                dialog.setCancelable(false)
                                dialog.show()
                            }
                        }
                    ) { error: Throwable? ->
                        Logger.debug("recheck error : $error")
                    }
            )
        }

        /**
         * Plain status check: on success it routes through routeBySignupStatus, and on failure it
         * asks for a token refresh instead of routing.
         */
        fun checkUserStatus(service: RetrofitService, activity: Activity) {
            Logger.debug(" accessToken : ${if (TokenManager.getAccessToken(activity.applicationContext).isNullOrEmpty()) "" else "****"}")
            // Here the token is read through PreferenceKey.ACCESS_TOKEN, not TokenManager as in
            // the log line above; only an empty string counts as no account.
            if (PreferenceKey.ACCESS_TOKEN.getString(activity.applicationContext, "token") != "") {
                // Filled by onNext and read in onComplete, because routing waits for the stream to
                // end; the !! below assumes a status was emitted before completion.
                var userStatus: UserStatus? = null
                storeDisposable(
                    service.checkUserStatus().observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                            { result: UserStatus ->
                                //Success
                                //Just Cache
                                userStatus = result
                            },
                            { error: Throwable? ->
                                // There is an error
                                Logger.debug("check user status error : ${error}")
                                val applicationContext = activity.applicationContext
                                // onComplete is not called after an error, so no routing happens
                                // on this path; only the refresh attempt runs.
                                handleRegisterError(applicationContext, error)
                            }) {
                            Logger.debug("check user status : ${userStatus}")

                            routeBySignupStatus(activity, userStatus!!, service)
                        }//on Complete

                )
            } else {
                //No Account
                Logger.debug("check register no login")
                // Started with the application context; the caller is then finished so it is no
                // longer on the back stack.
                ReactPageState.launch(
                    activity.applicationContext,
                    ReactPage.Login,
                    mutableMapOf()
                )
                activity.finish()
            }
        }


        /**
         * Variant whose failures send the user back to the main page with an error message instead
         * of refreshing the token; method reaches the PIN dialog when a domestic-state violation
         * names password.
         */
        fun checkUserStatusForMethod(
            service: RetrofitService,
            activity: Activity,
            method: String
        ) {
            // Reads the token from TokenManager; with no token it opens the main page, not the
            // login page, and finishes the caller.
            if (TokenManager.getAccessToken(activity.applicationContext) != "") {
                var userStatus: UserStatus? = null
                storeDisposable(
                    service.checkUserStatus().observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                            { result: UserStatus ->
                                //Success
                                userStatus = result
                            },
                            { error: Throwable? ->
                                Logger.debug("check user status error : ${error}")
                                //There is an error
                                ReactPageState.launch(
                                    activity.applicationContext,
                                    ReactPage.Main,
                                    mutableMapOf()
                                )

                                // The caller is not finished on this error path.
                                MessageLoader.DEFAULT.showErrorMessage(
                                    activity.applicationContext,
                                    "message.error"
                                )

                            }) {
                            //on Complete
                            Logger.debug("check user status : ${userStatus}")
                            // Same precondition as checkUserStatus: a status must have been
                            // emitted before completion.
                            routeByStatusAndRetry(activity, userStatus!!, service, method)

                        }

                )
            } else {
                Logger.debug("check register no login")
                ReactPageState.launch(
                    activity.applicationContext,
                    ReactPage.Main,
                    mutableMapOf()
                )
                activity.finish()
            }
        }

        /**
         * Same flow as checkUserStatus plus a callback. The listener goes into the companion-wide
         * field, so a second call before the first ends replaces it, and both completions then
         * reach the newer listener.
         */
        fun checkUserStatusWithListener(
            service: RetrofitService,
            activity: Activity,
            listener: FinishListener
        ) {
            this.listener = listener
            Logger.debug(" accessToken : ${if (TokenManager.getAccessToken(activity.applicationContext).isNullOrEmpty()) "" else "****"}")
            // With no token the listener is never called; only the login page opens.
            if (PreferenceKey.ACCESS_TOKEN.getString(activity.applicationContext, "token") != "") {
                var userStatus: UserStatus? = null
                storeDisposable(
                    service.checkUserStatus().observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                            { result: UserStatus ->
                                //Success
                                //Just Cache
                                userStatus = result
                            },
                            { error: Throwable? ->
                                // There is an error
                                Logger.debug("check user status error : ${error}")
                                val applicationContext = activity.applicationContext
                                // On failure the listener is reached only from here: through
                                // RegisterFinishListener once the refresh reports back, or
                                // directly if the refresh cannot start or the error is not an HTTP
                                // error.
                                handleRegisterErrorWithCallback(applicationContext, error)
                            }) {
                            Logger.debug("check user status : ${userStatus}")

                            // Routing runs before onFinish, so any page launch and finish() are
                            // already issued when the callback runs.
                            routeBySignupStatus(activity, userStatus!!, service)

                            this.listener?.onFinish()
                            Logger.debug("Check Register : on Finish called")

                        }//on Complete

                )
            } else {
                //No Account
                Logger.debug("check register no login")
                ReactPageState.launch(
                    activity.applicationContext,
                    ReactPage.Login,
                    mutableMapOf()
                )
                activity.finish()
            }
        }


        /**
         * Reaches every stored handle, not only the most recent one; a null handle is left alone.
         */
        fun disposeCheck() {
            if (disposable != null) {
                disposable!!.dispose()
            }
            // clear() disposes every added handle but keeps the composite usable for later
            // storeDisposable calls; the single field still points at the last handle, now
            // disposed.
            disposables.clear()
        }


        /**
         * The error body is parsed only to log error_description. A body that fails to parse is
         * logged as null and the token refresh still runs. Errors that are not of type HttpException are only
         * logged.
         */
        private fun handleRegisterError(context: Context, error: Throwable?) {

            // Only HTTP errors lead to a refresh; any other Throwable is logged and nothing else
            // happens.
            if (error is HttpException) {
                val body = error.response()?.errorBody()
                // The body is read here, outside the try; a missing body gives a null string,
                // which fails the parse below and logs null.
                val errorBody = body?.string()
                try {

                    val errorDescription = runCatching {
                        // toString gives the JSON form, so a string value keeps its quotes: an
                        // error_description of expired is logged wrapped in double quotes.
                        JsonParser().parse(errorBody).asJsonObject.get("error_description").toString()
                    }.getOrNull()
                    Logger.debug("check register error : $errorDescription")
                    val refreshToken = TokenManager.getRefreshToken(context)
                    // The refresh runs for any HTTP status code. Its outcome is not observed here,
                    // and the status check is not repeated afterwards.
                    TokenManager.refreshAccessToken(context, refreshToken)
                } catch (e: Exception) {
                    // Since the parse is already wrapped, only exceptions from reading the refresh
                    // token or starting the refresh reach this toast.
                    Toast.makeText(
                        context,
                        e.toString(),
                        Toast.LENGTH_LONG
                    )
                        .show()
                }
            } else {
                Logger.debug("get New Token error : $error")
            }
        }
        /**
         * Same as handleRegisterError, except the refresh completion is reported through
         * RegisterFinishListener. If the error is not of type HttpException or the refresh throws, the stored
         * listener is called from here.
         */
        private fun handleRegisterErrorWithCallback(context: Context, error: Throwable?) {

            if (error is HttpException) {
                val body = error.response()?.errorBody()
                val errorBody = body?.string()
                try {

                    val errorDescription = runCatching {
                        JsonParser().parse(errorBody).asJsonObject.get("error_description").toString()
                    }.getOrNull()
                    Logger.debug("check register error : $errorDescription")
                    val refreshToken = TokenManager.getRefreshToken(context)
                    // RegisterFinishListener reads the shared listener when the refresh reports
                    // back, not when it is created.
                    TokenManager.refreshAccessTokenWithListener(
                        context,
                        refreshToken,
                        RegisterFinishListener()
                    )
                } catch (e: Exception) {
                    Toast.makeText(
                        context,
                        e.toString(),
                        Toast.LENGTH_LONG
                    )
                        .show()
                    // Called directly so the caller still gets its callback when the refresh never
                    // starts.
                    listener?.onFinish()
                }
            } else {
                Logger.debug("get New Token error : $error")
                listener?.onFinish()
            }
        }


        /**
         * Context variant for callers that are not an Activity: nothing is finished on any path,
         * including the no-token path, and routing goes through routeBySignupStatusContext.
         */
        fun checkUserStatusInContext(service: RetrofitService, activity: Context) {
            Logger.debug(" accessToken : ${if (TokenManager.getAccessToken(activity.applicationContext).isNullOrEmpty()) "" else "****"}")
            if (PreferenceKey.ACCESS_TOKEN.getString(activity.applicationContext, "token") != "") {
                var userStatus: UserStatus? = null
                storeDisposable(
                    service.checkUserStatus().observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                            { result: UserStatus ->
                                //Success
                                //Just Cache
                                userStatus = result
                            },
                            { error: Throwable? ->
                                // There is an error
                                Logger.debug("check user status error : ${error}")
                                val applicationContext = activity.applicationContext
                                handleRegisterError(applicationContext, error)
                            }) {
                            Logger.debug("check user status : ${userStatus}")

                            routeBySignupStatusContext(activity, userStatus!!, service)

                        }//on Complete

                )
            } else {
                //No Account
                Logger.debug("check register no login")
                ReactPageState.launch(
                    activity.applicationContext,
                    ReactPage.Login,
                    mutableMapOf()
                )

            }
        }

        /**
         * Pairs with routeBySignupStatusDialog, which runs the domestic-state check for steps
         * other than 1 to 3. Errors go back to the main page, as in checkUserStatusForMethod.
         */
        fun checkUserStatusForMain(service: RetrofitService, activity: Activity) {
            if (TokenManager.getAccessToken(activity.applicationContext) != "") {
                var userStatus: UserStatus? = null
                storeDisposable(
                    service.checkUserStatus().observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                            { result: UserStatus ->
                                //Success
                                //Just Cache
                                userStatus = result
                            },
                            { error: Throwable? ->
                                // There is an error
                                Logger.debug("check user status error : ${error}")
                                ReactPageState.launch(
                                    activity.applicationContext,
                                    ReactPage.Main,
                                    mutableMapOf()
                                )
                                MessageLoader.DEFAULT.showErrorMessage(
                                    activity.applicationContext,
                                    "message.error"
                                )

                            }) {
                            Logger.debug("check user status : ${userStatus}")

                            routeBySignupStatusDialog(activity, userStatus!!, service)

                        }
                )
            } else {
                Logger.debug("check register no login")
                ReactPageState.launch(
                    activity.applicationContext,
                    ReactPage.Main,
                    mutableMapOf()
                )
                activity.finish()
            }
        }

        /**
         * Only a response with code 400 is inspected; other codes emitted as responses are
         * ignored, and a failed stream goes to handleHttpError.
         */
        private fun checkDomesticState(service: RetrofitService, activity: Activity) {
            storeDisposable(
                service.getDomesticState()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        { response ->
                            Logger.debug("check domestic state : $response")
                            val code = response.code()

                            if (code == 400) {
                                // Precondition: a 400 response carries an error body, or the !!
                                // throws; that body must be JSON for handleViolationResponse to
                                // parse it.
                                val message = response.errorBody()!!.string()
                                handleViolationResponse(activity, message)

                            }
                        }
                    ) { error: Throwable ->

                        Logger.debug("check domestic state error : $error")
                        handleHttpError(activity, error)

                    }
            )
        }

        /**
         * Same as checkDomesticState, but it forwards getDomesticMethod through
         * handleViolationResponseWithMethod to the password dialog.
         */
        private fun handleDomesticState(
            service: RetrofitService,
            activity: Activity,
            getDomesticMethod: String
        ) {

            storeDisposable(

                service.getDomesticState()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        { response ->
                            Logger.debug("check domestic state : $response")
                            val code = response.code()

                            if (code == 400) {
                                val message = response.errorBody()!!.string()
                                handleViolationResponseWithMethod(
                                    activity,
                                    message,
                                    getDomesticMethod
                                )

                            }
                        }
                    ) { error: Throwable ->

                        Logger.debug("check domestic state error : $error")
                        handleHttpError(activity, error)

                    }
            )
        }

        /**
         * Maps the first violation of a 400 body to a screen, a dialog or a toast; the activity is
         * finished only when the body has an error but no violations.
         */
        fun handleViolationResponse(context: Activity, e: String) {
            val json = JSONObject(e)
            // isNull is true both for a missing key and for an explicit JSON null; a body with
            // neither violations nor error does nothing.
            if (json.isNull("violations")) {
                Logger.debug("violation null")
                if (!json.isNull("error")) {
                    val error = json.getString("error")
                    Toast.makeText(
                        context, error, Toast.LENGTH_SHORT
                    )
                        .show()
                    context.finish()
                }

            } else {
                val violationObj = json.getJSONArray("violations")
                // Only the first violation is used, and an empty array makes get(0) throw.
                // Example: violations holding field_name ars with message m open ManageAccount,
                // and m is not shown.
                val violation = violationObj.get(0)
                // Each violation is parsed again from its string form; field_name and message must
                // both be present, or getString throws.
                val name = JSONObject(violation?.toString()).getString("field_name")
                val error = JSONObject(violation?.toString()).getString("message")

                Logger.debug("violation : $violation, name : $name")
                when (name) {
                    "autodebit", "ars" -> {
                        ReactPageState.launch(
                            context,
                            ReactPage.ManageAccount,
                            mutableMapOf()
                        )
                    }
                    "password" -> {
                        // The dialog's first argument is fixed to domestic here, while
                        // handleViolationResponseWithMethod passes the caller's method.
                        AutoDebitPinDialog(context, "domestic", "profile", "").show()


                    }
                    "agree_domestic" -> {
                        ActivityNavigator.startPage(context, ConditionsActivity::class.java)
                    }
                    else -> {
                        // Unknown field names show the server message and leave the activity open.
                        Toast.makeText(
                            context, error, Toast.LENGTH_LONG
                        )
                            .show()

                    }
                }
            }

        }

        /**
         * Differs from handleViolationResponse in three ways: autodebit and ars fall through to
         * the toast, the password dialog gets autoDebitMethod, and agree_domestic also finishes
         * the activity.
         */
        private fun handleViolationResponseWithMethod(
            activity: Activity,
            message: String,
            autoDebitMethod: String
        ) {
            val json = JSONObject(message)
            if (json.isNull("violations")) {
                Logger.debug("violation null")
                if (!json.isNull("error")) {
                    val error = json.getString("error")
                    Toast.makeText(
                        activity, error, Toast.LENGTH_SHORT
                    )
                        .show()
                    activity.finish()
                }

            } else {
                val violationObj = json.getJSONArray("violations")
                // As in handleViolationResponse, only the first violation counts, and an empty
                // array throws.
                val violation = violationObj.get(0)
                val name = JSONObject(violation?.toString()).getString("field_name")
                val error = JSONObject(violation?.toString()).getString("message")

                Logger.debug("violation : $violation, name : $name")
                when (name) {
                    "password" -> {
                        AutoDebitPinDialog(
                            activity, autoDebitMethod,
                            "profile", ""
                        ).show()


                    }
                    "agree_domestic" -> {
                        ActivityNavigator.startPage(activity, ConditionsActivity::class.java)
                        // Finished right after the conditions page starts; handleViolationResponse
                        // leaves the caller open in this case.
                        activity.finish()
                    }
                    else -> {
                        Toast.makeText(
                            activity, error, Toast.LENGTH_LONG
                        )
                            .show()

                    }
                }
            }

        }

        /**
         * Any error of type HttpException ends with finish(), including after a page is started and
         * when field_name is unknown (no toast then). The exceptions are a password violation,
         * whose dialog needs the activity, and a body that is not JSON or has neither
         * violations nor error; these return with the activity left open.
         */
        fun handleHttpError(context: Activity, e: Throwable) {
            if (e is HttpException) {
                val body = e.response()?.errorBody()
                // The body is read once, then logged and parsed from the same text.
                val errorBody = body?.string()
                Logger.debug("errorBody : $errorBody")

                // A null errorBody becomes the text "null", which JSONObject rejects like any
                // other non-JSON body; such a body returns with the activity left open.
                val json = runCatching { JSONObject(errorBody.toString()) }.getOrNull() ?: return
                if (json.isNull("violations")) {
                    Logger.debug("violation null")
                    if (json.isNull("error")) {
                        return
                    }
                    // After this toast, control falls through to finish() below.
                    val error = json.getString("error")

                    Toast.makeText(
                        context, error, Toast.LENGTH_SHORT
                    ).show()

                } else {

                    val violationObj = json.getJSONArray("violations")
                    val violation = violationObj.get(0)
                    // Only field_name is read, so this method never shows a violation's message; a
                    // violation without field_name throws from getString before finish().
                    val name = JSONObject(violation?.toString()).getString("field_name")

                    Logger.debug("violation : $violation, name : $name")
                    when (name) {
                        "autodebit", "ars" -> {
                            ReactPageState.launch(
                                context,
                                ReactPage.ManageAccount,
                                mutableMapOf()
                            )
                        }
                        "password" -> {
                            AutoDebitPinDialog(context, "", "profile", "").show()
                            // Returns before finish() so the activity stays alive to host the dialog.
                            return


                        }
                        "agree_domestic" -> {
                            // Example: field_name agree_domestic starts the conditions page, and
                            // finish() below then closes this activity.
                            ActivityNavigator.startPage(context, ConditionsActivity::class.java)
                        }

                    }

                }

                context.finish()
            } else {
                // Errors that are not HTTP errors only write a log line and leave the activity
                // open.
                Logger.debug("e : $e")

            }
        }

        /**
         * Asks the server which PIN reset path applies and opens it; on success the calling
         * activity is never finished.
         */
        fun checkPinReset(
            context: Activity,
            service: RetrofitService,
            tid: String
        ) {
            // The loading dialog is dismissed first in both the success and the error callback.
            LoadingDialog.showDialog(context)
            storeDisposable(

                service.getPinState("pin_reset_check")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        { pinState: CodeName ->
                            LoadingDialog.dismissDialog()
                            Logger.debug("get pin check : $pinState")

                            // Example: code PROGRESSING opens the awaiting page; SELFIE and any
                            // unlisted code both open the upload page.
                            when (pinState.code) {
                                "SELFIE" -> {
                                    //Go Pin Upload
                                    ActivityNavigator.startPage(
                                        context,
                                        PinSettingUploadActivity::class.java
                                    )

                                }
                                "PROGRESSING" -> {
                                    //Go Pin Awaiting
                                    ActivityNavigator.startPage(
                                        context,
                                        PinSettingAwaitingActivity::class.java
                                    )

                                }
                                "ARS" -> {
                                    // ARS is the only code that stays on the current screen; it
                                    // shows a password dialog that receives tid and the fixed
                                    // string reset.
                                    val autoDebitPasswordDialog =
                                        AutoDebitPasswordDialog(
                                            context,
                                            service,
                                            tid,
                                            "reset"
                                        )
                                    autoDebitPasswordDialog.show()


                                }
                                else -> {
                                    //Go Pin Upload
                                    ActivityNavigator.startPage(
                                        context,
                                        PinSettingUploadActivity::class.java
                                    )
                                }

                            }

                        }
                    ) { error: Throwable ->
                        LoadingDialog.dismissDialog()
                        Logger.debug("get pin check error: $error")
                        // An HTTP error here may finish the calling activity, as handleHttpError
                        // describes.
                        handleHttpError(context, error)
                    }
            )
        }


        /**
         * signup_status is checked before step, so a user awaiting approval reaches the completion
         * page whatever the step. Example: step 2 launches the sign-up page and finishes; step 4
         * or 0 starts the domestic-state check with autoDebitMethod and returns without finishing.
         */
        private fun routeByStatusAndRetry(
            activity: Activity,
            userStatus: UserStatus,
            service: RetrofitService,
            autoDebitMethod: String
        ) {

            if (userStatus.signup_status == "awaiting_identification_email") {
                //move to email verify activity
                ActivityNavigator.startPageWithIntent(
                    activity.applicationContext,
                    EmailVerifyActivity::class.java
                )
            } else if (userStatus.signup_status == "awaiting_approval") {
                //move to register complete activity
                ActivityNavigator.startPageWithIntent(
                    activity.applicationContext,
                    RegisterCompleteActivity::class.java
                )
            } else if (userStatus.step == 1) {
                //move to register first activity
                ActivityNavigator.startPageWithIntent(
                    activity.applicationContext,
                    RegisterFirstActivity::class.java
                )

            } else {
                //move to sign up page (step 2)

                if (userStatus.step == 2) {
                    ReactPageState.launch(
                        activity.applicationContext,
                        ReactPage.SignUp,
                        mutableMapOf()
                    )

                } else {
                    if (userStatus.step == 3) {
                        //move to register third activity
                        ActivityNavigator.startPageWithIntent(
                            activity.applicationContext,
                            RegisterThirdSelectActivity::class.java
                        )

                    } else {
                        // The return skips finish(); the domestic-state handlers decide whether
                        // the activity closes, and they use it to host toasts and dialogs.
                        handleDomesticState(service, activity, autoDebitMethod)
                        return
                    }
                }
            }
            // Reached by every branch that starts a page.
            activity.finish()
        }

        /**
         * Callback for checkUserStatusWithListener; it carries no result, only the signal that the
         * check ended.
         */
        interface FinishListener {
            fun onFinish()
        }

        /**
         * Same routing as routeByStatusAndRetry, except that steps other than 1 to 3 use
         * checkDomesticState, which has no method argument.
         */
        private fun routeBySignupStatusDialog(
            activity: Activity,
            userStatus: UserStatus,
            service: RetrofitService
        ) {
            if (userStatus.signup_status == "awaiting_identification_email") {
                //move to email verify activity
                ActivityNavigator.startPageWithIntent(
                    activity.applicationContext,
                    EmailVerifyActivity::class.java
                )
            } else if (userStatus.signup_status == "awaiting_approval") {
                //move to register complete activity
                ActivityNavigator.startPageWithIntent(
                    activity.applicationContext,
                    RegisterCompleteActivity::class.java
                )
            } else if (userStatus.step == 1) {
                //move to register first activity
                ActivityNavigator.startPageWithIntent(
                    activity.applicationContext,
                    RegisterFirstActivity::class.java
                )

            } else if (userStatus.step == 2) {
                ReactPageState.launch(
                    activity.applicationContext,
                    ReactPage.SignUp,
                    mutableMapOf()
                )


            } else {
                if (userStatus.step == 3) {

                    ActivityNavigator.startPageWithIntent(
                        activity.applicationContext,
                        RegisterThirdSelectActivity::class.java
                    )
                } else {
                    checkDomesticState(service, activity)
                    return
                }
            }
            activity.finish()

        }

        /**
         * Used by checkUserStatus and checkUserStatusWithListener. Step 2 hands off to
         * fetchSignupProfileAndOpen, which finishes the activity itself once the profile arrives;
         * steps other than 1 to 3 open nothing and finish nothing.
         */
        private fun routeBySignupStatus(
            activity: Activity,
            userStatus: UserStatus,
            service: RetrofitService
        ) {
            if (userStatus.signup_status == "awaiting_identification_email") {
                //move to email verify activity
                ActivityNavigator.startPageWithIntent(
                    activity.applicationContext,
                    EmailVerifyActivity::class.java
                )
            } else if (userStatus.signup_status == "awaiting_approval") {
                //move to register complete activity
                ActivityNavigator.startPageWithIntent(
                    activity.applicationContext,
                    RegisterCompleteActivity::class.java
                )
            } else if (userStatus.step == 1) {
                //move to register first activity
                ActivityNavigator.startPageWithIntent(
                    activity.applicationContext,
                    RegisterFirstActivity::class.java
                )

            } else {
                if (userStatus.step == 2) {
                    fetchSignupProfileAndOpen(activity, service)
                    return
                } else {
                    if (userStatus.step == 3) {
                        ActivityNavigator.startPageWithIntent(
                            activity.applicationContext,
                            RegisterThirdSelectActivity::class.java
                        )

                    } else {
                        // Example: step 4, with neither awaiting signup_status, ends here and the
                        // activity stays as it is.
                        return
                    }
                }
            }
            activity.finish()

        }

        /**
         * Never finishes anything. Steps other than 1 to 3 open bank-account verification instead
         * of a domestic-state check, and step 2 uses fetchSignupProfile, which also leaves the
         * caller open.
         */
        private fun routeBySignupStatusContext(
            activity: Context,
            userStatus: UserStatus,
            service: RetrofitService
        ) {
            if (userStatus.signup_status == "awaiting_identification_email") {
                //move to email verify activity
                ActivityNavigator.startPageWithIntent(
                    activity.applicationContext,
                    EmailVerifyActivity::class.java
                )
            } else if (userStatus.signup_status == "awaiting_approval") {
                //move to register complete activity
                ActivityNavigator.startPageWithIntent(
                    activity.applicationContext,
                    RegisterCompleteActivity::class.java
                )
            } else if (userStatus.step == 1) {
                //move to register first activity
                ActivityNavigator.startPageWithIntent(
                    activity.applicationContext,
                    RegisterFirstActivity::class.java
                )

            } else {
                if (userStatus.step == 2) {
                    fetchSignupProfile(activity, service)
                } else {
                    if (userStatus.step == 3) {
                        ActivityNavigator.startPageWithIntent(
                            activity.applicationContext,
                            RegisterThirdSelectActivity::class.java
                        )

                    } else {
                        ActivityNavigator.startPageWithIntent(
                            activity.applicationContext,
                            VerifyBankAccountActivity::class.java
                        )
                    }
                }
            }

        }

        /**
         * Opens the sign-up page, adding type only for IDCARD users whose profile has an id_type.
         * Example: IDCARD with id_type present gives the map type to that value; IDCARD with no id
         * or id_type, or any other user_type, gives an empty map. On error nothing opens.
         */
        private fun fetchSignupProfile(
            activity: Context,
            service: RetrofitService
        ) {
            val token = "signup"
            storeDisposable(

                service.getSignupUserInfo(token).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        { result: UserProfile ->
                            //Success

                            //Pass the id type only if its for idcard
                            if (result.user_type == "IDCARD") {

                                val idType = result.id?.id_type
                                if (idType != null) {
                                    ReactPageState.launch(
                                        activity,
                                        ReactPage.SignUp,
                                        mutableMapOf("type" to idType)
                                    )
                                    // Returns from the lambda only, so the second launch below is
                                    // skipped.
                                    return@subscribe

                                }

                            }
                            ReactPageState.launch(
                                activity,
                                ReactPage.SignUp,
                                mutableMapOf()
                            )

                        },
                        { error: Throwable? ->
                            // There is an error
                            Logger.debug("get signup user info error : $error")
                        })
            )
        }
        /**
         * Same profile lookup as fetchSignupProfile, but the activity is finished after either
         * launch; on error it stays open and only a log line is written.
         */
        private fun fetchSignupProfileAndOpen(
            activity: Activity,
            service: RetrofitService
        ) {
            val token = "signup"
            storeDisposable(

                service.getSignupUserInfo(token).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        { result: UserProfile ->
                            //Success

                            //Pass the id type only if its for idcard
                            if (result.user_type == "IDCARD") {

                                val idType = result.id?.id_type
                                if (idType != null) {
                                    ReactPageState.launch(
                                        activity,
                                        ReactPage.SignUp,
                                        mutableMapOf("type" to idType)
                                    )
                                    activity.finish()
                                    return@subscribe

                                }

                            }
                            ReactPageState.launch(
                                activity,
                                ReactPage.SignUp,
                                mutableMapOf()
                            )
                            activity.finish()


                        },
                        { error: Throwable? ->
                            // There is an error
                            Logger.debug("get signup user info error : $error")
                        })
            )
        }



        /**
         * Only one handle is kept here for the whole companion. Every storeDisposable call replaces
         * it, so getDisposable reaches only the most recently started request; disposeCheck also
         * reaches earlier ones through disposables.
         */
        private var disposable: Disposable? = null
        /**
         * Collects every handle passed to storeDisposable so disposeCheck can cancel them all;
         * finished requests stay in it until it is cleared.
         */
        private val disposables = CompositeDisposable()
        /**
         * One companion-wide slot, written only by checkUserStatusWithListener and never cleared
         * here. It is read by that method's completion callback, by
         * handleRegisterErrorWithCallback and by RegisterFinishListener.
         */
        private var listener: FinishListener? = null
        /**
         * Returns only the most recent handle, which may be null or already disposed.
         */
        fun getDisposable(): Disposable? {
            return disposable
        }

        /**
         * Example: storeDisposable(a) and then storeDisposable(null) leave getDisposable returning
         * null, while disposables still holds a.
         */
        fun storeDisposable(disposable: Disposable?) {
            this.disposable = disposable
            disposable?.let { disposables.add(it) }
        }
        /**
         * Bridges the token-refresh callback to the shared listener. It keeps no listener of its
         * own, so it calls whichever listener is stored when the refresh finishes.
         */
        class RegisterFinishListener : TokenManager.Companion.RefreshCallback {
            override fun onFinish() {
                listener?.onFinish()
                Logger.debug("Check Register : on Finish called")
            }

        }
    }
}
