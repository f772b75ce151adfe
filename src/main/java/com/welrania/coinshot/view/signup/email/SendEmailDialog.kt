/*
 * Shows a dialog that offers to send the verification email again. It is built entirely in init:
 * no title, the popup animation, and buttons wired to close it. OK enqueues the send request
 * asynchronously and dismisses the dialog at once, without waiting for the answer. Both outcomes
 * of the request are only logged, so the dialog shows no result.
 */
package com.welrania.coinshot.view.signup.email

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.PreferenceKey
import com.google.gson.JsonElement
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SendEmailDialog(private val service: RetrofitService, context: Context) : Dialog(context) {

    private fun sendVerificationEmail() {
        // The !! requires that a language code is stored in preferences. Otherwise this throws
        // before any request is made.
        val languageCode = PreferenceKey.LANGUAGE_CODE.getLanguageCode(context)!!
        service.sendVerifyEmail(languageCode).enqueue(object : Callback<JsonElement> {
            override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                Logger.debug("send Email Failed : $t")
            }

            override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                Logger.debug("send Email Succeed : $response")
            }
        })
    }

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_send_email)

        window!!.setWindowAnimations(R.style.WithdrawalPopupAnimation)
        val lp = window!!.attributes
        lp.copyFrom(window!!.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT

        findViewById<Button>(R.id.button_close).setOnClickListener { dismiss() }
        // The callback refers to no dialog views, so dismissing right after enqueue does not
        // affect how the response is handled.
        findViewById<Button>(R.id.btnOk).setOnClickListener {
            sendVerificationEmail()
            dismiss()
        }
    }
}
