/*
 * Turns failed server calls into toasts, dialogs or screen changes. Most handlers act only on a
 * Retrofit HttpException: they read its error body as JSON and branch on whether a "violations"
 * array is present. When it is, only the first violation's field_name, code or message is used;
 * otherwise the "error" or "error_description" key supplies the text. Any other throwable is only
 * logged, except in showErrorOrConnectionMessage. The handlers show UI and may finish Activities,
 * so they need to run on the main thread.
 */
package com.welrania.coinshot.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.welrania.coinshot.R
import com.welrania.coinshot.data.ErrorBody
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.dialog.AutoDebitPinDialog
import com.welrania.coinshot.dialog.AutoDebitRegisterDialog
import com.welrania.coinshot.view.international.renew.InternationalNewActivity
import com.welrania.coinshot.view.international.third.confirm.CheckRecipientActivity
import com.welrania.coinshot.view.local.conditions.ConditionsActivity
import com.welrania.coinshot.view.mobile.main.PassportDialog
import com.welrania.coinshot.view.profile.autodebit.main.AutoDebitActivity
import com.welrania.coinshot.view.profile.autodebit.password.AutoDebitPasswordActivity
import com.welrania.coinshot.view.profile.autodebit.password.AutoDebitPasswordDialog
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import com.google.gson.Gson
import org.json.JSONObject
import retrofit2.HttpException
import java.util.LinkedHashMap

class ErrorHandler {
    companion object {
        /**
         * analytics is the MessageLoader object itself, so calls through it and direct
         * MessageLoader calls reach the same code.
         */
        private val analytics = MessageLoader
        // The other names callers use for showErrorMessage.
        fun handle(context: Context, e: Throwable) = showErrorMessage(context, e)
        fun onError(context: Context, e: Throwable) = showErrorMessage(context, e)

        /**
         * When violations are present, the first violation's message is shown as a long toast.
         * Otherwise the "error" value is shown as a short toast, and with neither key nothing is
         * shown. A string that is not JSON makes the constructor throw, and this method does not
         * catch it.
         */
        fun showViolationToast(context: Context, e: String) {
            val jsonObj = JSONObject(e)
            val duration = Toast.LENGTH_LONG
            val toast: Toast

            if (jsonObj.isNull("violations")) {
                Logger.debug("violation null")
                if (!jsonObj.isNull("error"))
                    toast = Toast.makeText(context, jsonObj.getString("error"), Toast.LENGTH_SHORT)
                else return
            } else {
                // violations가 있을 때
                Logger.debug("400 error fcm :$jsonObj")
                // get(0) throws a JSONException when the violations array is empty.
                val violations = jsonObj.getJSONArray("violations").get(0)
                // The element is turned back into a string and re-parsed to get a JSONObject;
                // getString throws if "message" is missing.
                val code = JSONObject(violations.toString()).getString("message")

                Logger.debug("violation : $violations, code: $code")
                toast = Toast.makeText(context, code, duration)
            }
            toast.show()
        }

        /**
         * 자동이체 에러 처리
         * violation에 따라 다이얼로그를 띄우거나 엑티비티 종료 **/
        fun handleAutoDebitError(
            context: Activity,
            e: Throwable,
            type: String,
            bankCode: String?
        ) {
            Logger.debug("handleAutoDebitError called")
            // Only HttpException errors are handled; anything else is only logged.
            if (e is HttpException) {
                // string() consumes the response body, and it can be read only once, so this
                // handler must be its only reader.
                val responseBody = e.response()?.errorBody()
                val errorBody = responseBody?.string()
                Logger.debug("errorBody : $errorBody")

                // A null body becomes the string "null". That is not a JSON object, so the
                // constructor throws; the exception is caught below and shown as a toast.
                try {
                val jsonObj = JSONObject(errorBody.toString())
                if (jsonObj.isNull("violations")) {
                    Logger.debug("violation null")
                    if (!jsonObj.isNull("error")) {
                        Toast.makeText(context, jsonObj.getString("error"), Toast.LENGTH_SHORT).show()
                    }
                } else {
                    // violations가 있을 때
                    val violations = jsonObj.getJSONArray("violations").get(0)
                    val name = JSONObject(violations.toString()).getString("field_name")
                    val message = JSONObject(violations.toString()).getString("message")

                    Logger.debug("violation : $violations, name : $name")
                    // For "ars" and "password", a dialog is shown and the method returns with the
                    // Activity still open. For "autodebit", the ManageAccount page is launched,
                    // and for any other name the message is toasted; in both of these cases the
                    // Activity is then finished.
                    when (name) {
                        "ars" -> {
                            AutoDebitRegisterDialog(context, type, bankCode, message).show()
                            return
                        }
                        "password" -> {
                            AutoDebitPinDialog(context, method = "", type, bankCode).show()
                            return
                        }
                        "autodebit" -> ReactPageState.launch(
                            context,
                            ReactPage.ManageAccount,
                            LinkedHashMap()
                        )
                        else -> Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                    }
                    // Reached only for "autodebit" and unmatched field names.
                    context.finish()
                }
                } catch (e: Exception) {
                    // Every JSON failure ends here, including an empty violations array or a
                    // missing key. The exception text is shown as a toast, and the Activity is not
                    // finished.
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show()
                }
            } else {
                Logger.debug("e : $e")
            }
        }

        /**
         * Violation Response 처리
         * **/
        fun handleViolationResponse(context: Activity, e: String) {
            // Unlike the handlers above, this method has no try block: a non-JSON string or a
            // missing key throws to the caller.
            val jsonObj = JSONObject(e)
            if (!jsonObj.isNull("violations")) {
                val violations = jsonObj.getJSONArray("violations").get(0)
                val name = JSONObject(violations.toString()).getString("field_name")
                val code = JSONObject(violations.toString()).getString("code")
                val message = JSONObject(violations.toString()).getString("message")
                // This call runs for every violation, before the branch on field name, so the
                // unmatched branch below shows its toast in addition to it.
                MessageLoader.showCodeMessage(context.applicationContext, code)

                Logger.debug("violation : $violations, name : $name")
                // "ars" and "autodebit" open ManageAccount and then finish the Activity.
                // "password" shows a PIN dialog with type "profile" and an empty bank code, and
                // leaves the Activity open. "agree_domestic" opens ConditionsActivity and then
                // finishes. Any other name only toasts the message.
                when (name) {
                    "ars", "autodebit" -> ReactPageState.launch(
                        context,
                        ReactPage.ManageAccount,
                        LinkedHashMap()
                    )
                    "password" -> {
                        AutoDebitPinDialog(context, "", "profile", "").show()
                        return
                    }
                    "agree_domestic" -> {
                        ActivityNavigator.startPage(context, ConditionsActivity::class.java)
                    }
                    else -> {
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                        return
                    }
                }
                context.finish()
            } else {
                Logger.debug("violation null")
                // Without violations, the Activity is finished only when an "error" value exists;
                // otherwise nothing happens.
                if (!jsonObj.isNull("error")) {
                    Toast.makeText(context, jsonObj.getString("error"), Toast.LENGTH_SHORT).show()
                    context.finish()
                }
            }
        }

        /**
         * Any exception from parsing is caught and shown as a toast, so an HttpException body never makes
         * this throw.
         */
        fun showErrorMessage(context: Context, e: Throwable) {
            if (e is HttpException) {
                val responseBody = e.response()?.errorBody()
                val errorBody = responseBody?.string()
                Logger.debug("errorBody : $errorBody")
                try {
                    val jsonObj = JSONObject(errorBody.toString())
                    // The body is parsed twice: through Gson into ErrorBody for violations, and as
                    // a JSONObject for the fallback keys.
                    val errorResponse = Gson().fromJson(errorBody.toString(), ErrorBody::class.java)
                    // A non-empty violations list wins, and its first message is toasted.
                    // Otherwise "error_description" is preferred over "error", and with neither
                    // key the method returns silently.
                    if (errorResponse.violations != null && errorResponse.violations.isNotEmpty()) {
                        val errorMessage = errorResponse.violations[0]
                        val code = errorMessage.message
                        Logger.debug("violation : $errorMessage, code: $code")
                        Toast.makeText(context, code, Toast.LENGTH_LONG).show()
                    } else {
                        val errorCode = when {
                            !jsonObj.isNull("error_description") -> jsonObj.getString("error_description")
                            !jsonObj.isNull("error") -> jsonObj.getString("error")
                            else -> return
                        }
                        // The chosen error string is passed to showCodeMessage as a message code.
                        analytics.showCodeMessage(context, errorCode)
                    }
                } catch (e: Exception) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show()
                }
            } else {
                Logger.debug("e : $e")
            }
        }

        /**
         * As showErrorMessage, but an error without an HTTP response (network, timeout), which
         * showErrorMessage only logs, shows the localized connection error.
         */
        fun showErrorOrConnectionMessage(context: Context, e: Throwable) {
            if (e is HttpException) showErrorMessage(context, e)
            else analytics.showToast(context, "message.connection.error")
        }

        /**
         * Handles failures of an international transfer identified by tid. It either shows a
         * dialog or toast, or sends the user back to InternationalNewActivity with the error text.
         */
        fun handleInternationalError(
            context: Activity,
            e: Throwable,
            service: RetrofitService,
            tid: String
        ) {
            if (e is HttpException) {
                val responseBody = e.response()?.errorBody()
                val errorBody = responseBody?.string()
                Logger.debug("errorBody : $errorBody")

                try {
                val jsonObj = JSONObject(errorBody.toString())
                if (jsonObj.isNull("violations")) {
                    Logger.debug("violation null")
                    if (!jsonObj.isNull("error")) {
                        val intent = Intent(context, InternationalNewActivity::class.java)
                        intent.putExtra("error", jsonObj.getString("error"))
                        // CLEAR_TOP brings back an existing InternationalNewActivity and closes
                        // the screens above it. The server error travels under the extra "error".
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        context.startActivity(intent)
                    }
                } else {
                    // violations가 있을 때
                    val violations = jsonObj.getJSONArray("violations").get(0)
                    val code = JSONObject(violations.toString()).getString("code")
                    val message = JSONObject(violations.toString()).getString("message")
                    // Three codes are handled and then return early: "login.message.attemptFailed"
                    // only toasts the message, "check.password" reopens CheckRecipientActivity for
                    // the same tid using the VIRTUAL_ACCOUNT method, and
                    // "msg.autoDebit.unverified" opens the password dialog in "forgot" mode. Any
                    // other code goes back to InternationalNewActivity with the message.
                    when (code) {
                        "login.message.attemptFailed" -> {
                            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                            return
                        }
                        "check.password" -> {
                            val intent = Intent(context, CheckRecipientActivity::class.java)
                            intent.putExtra("tid", tid)
                            intent.putExtra("method", "VIRTUAL_ACCOUNT")
                            context.startActivity(intent)
                            return
                        }
                        "msg.autoDebit.unverified" -> {
                            AutoDebitPasswordDialog(context, service, tid, "forgot").show()
                            return
                        }
                        else -> {
                            val intent = Intent(context, InternationalNewActivity::class.java)
                            intent.putExtra("error", message)
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            context.startActivity(intent)
                        }
                    }

                    Logger.debug("violation : $violations, code: $code")
                    // Reached only for unmatched codes. It closes each of these three screens
                    // through its static accessor when an instance exists; the no-violation branch
                    // closes none of them.
                    CheckRecipientActivity.getInstance()?.finish()
                    AutoDebitActivity.getInstance()?.finish()
                    AutoDebitPasswordActivity.getActivity()?.finish()
                }
                } catch (e: Exception) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show()
                }
            } else {
                Logger.debug("e : $e")
            }
        }

        /**
         * Takes a plain Context and never finishes anything. Without violations, only
         * "error_description" is passed to showCodeMessage, and a bare "error" is ignored. A
         * "verify_bank_account" violation opens PassportDialog with the given service; any other
         * violation toasts its message.
         */
        fun handleVerifyError(context: Context, e: Throwable, service: RetrofitService) {
            if (e is HttpException) {
                val responseBody = e.response()?.errorBody()
                val errorBody = responseBody?.string()
                Logger.debug("errorBody : $errorBody")
                try {
                    val jsonObj = JSONObject(errorBody.toString())
                    if (jsonObj.isNull("violations")) {
                        Logger.debug("violation null")
                        if (!jsonObj.isNull("error_description"))
                            analytics.showCodeMessage(context, jsonObj.getString("error_description"))
                    } else {
                        // violations가 있을 때
                        val violations = jsonObj.getJSONArray("violations").get(0)
                        val code = JSONObject(violations.toString()).getString("message")
                        val name = JSONObject(violations.toString()).getString("field_name")
                        Logger.debug("violation : $violations")
                        if (name == "verify_bank_account") {
                            PassportDialog(context, R.style.DialogTransparent, service).show()
                        } else
                            Toast.makeText(context, code, Toast.LENGTH_LONG).show()
                    }
                } catch (e: Exception) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show()
                }
            } else {
                Logger.debug("e : $e")
            }
        }
    }
}
