/*
 * Shows a dialog that cannot be cancelled, loads the terms text from the server and records the
 * user's agreement. Setup happens in the constructor: it configures the window, starts the terms
 * request that fills the body text view, localizes the labels, and attaches one agreement handler
 * to both the close icon and the agree button. Both network calls run on the io scheduler and
 * deliver their callbacks on the main thread, so those callbacks update views directly.
 */
package com.welrania.coinshot.view.main.popup

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.CoinshotTerms
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.HtmlUtils
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PreferenceKey
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 이용약관 동의 다이얼로그
 */
class AgreeTermsDialog(context: Context, private val service: RetrofitService): Dialog(context) {

    private val textLocalizer = MessageLoader.DEFAULT

    init {

        // This must come before setContentView, because Android throws if a window feature is
        // requested after content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_agree_terms)
        // Back presses and outside touches do not close the dialog, so the only ways out are the
        // two click handlers below, and both send the agreement.
        setCancelable(false)

        window!!.setWindowAnimations(R.style.WithdrawalPopupAnimation)

        val lpWindow = window!!.attributes
        lpWindow.copyFrom(window!!.attributes)
        lpWindow.width = WindowManager.LayoutParams.MATCH_PARENT
        lpWindow.height = WindowManager.LayoutParams.WRAP_CONTENT

        val body = findViewById<TextView>(R.id.tvTermsContent)
        // The request is asynchronous. Until it succeeds the body keeps whatever text the layout
        // defines. On failure it keeps that text, because the error is only logged.
        loadTerms(body)

        textLocalizer.setMessage(context, "please.agree.to.terms", findViewById(R.id.tvTitle))
        textLocalizer.prependMessage(context, "agree.coinshot.terms", findViewById(R.id.tvContent), "* ")
        textLocalizer.setMessage(context, "label.termsOfService", findViewById(R.id.tvTerm))
        textLocalizer.setMessage(context, "coinshot.term.agree", findViewById(R.id.btnAgree))

        findViewById<ImageView>(R.id.ivClose).setOnClickListener { putAgreeTerms() }
        findViewById<Button>(R.id.btnAgree).setOnClickListener { putAgreeTerms() }
    }

    private fun loadTerms(body: TextView){

        service.getTerms("/domestic_transfer/domestic_terms", PreferenceKey.LANGUAGE_CODE.getLanguageCode(context)!!)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        {
                            // The terms arrive as HTML and are converted to displayable text
                            // before being set.
                            body.text = HtmlUtils.htmlToText(it.terms)
                        },
                        {
                            Logger.debug("get terms error : $it")
                        }
                )
    }

    private fun putAgreeTerms() {

        service.putUserInfoTerms(CoinshotTerms(true))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        {
                            Logger.debug("put Agree : $it")
                            // The dialog closes on success and on failure alike, so a failed
                            // request still lets the user past it, leaving only a log line.
                            dismiss()
                        },
                        {
                            Logger.debug("put agree error : $it")
                            dismiss()
                        }
                )
    }
}
