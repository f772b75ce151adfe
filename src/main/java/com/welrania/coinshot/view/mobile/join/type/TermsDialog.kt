/*
 * Shows an untitled dialog anchored to the bottom of the screen, rendering the given HTML terms
 * text above a close button. All setup happens in the constructor, so callers only create it and
 * call show. The activity opens it with either the service or privacy terms.
 */
package com.welrania.coinshot.view.mobile.join.type

import android.app.Activity
import android.app.Dialog
import android.os.Build
import android.text.Html
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.welrania.coinshot.R
import com.welrania.coinshot.util.MessageLoader

class TermsDialog(private val activity: Activity, style: Int, content:String) : Dialog(activity, style) {

    private val strings = MessageLoader.DEFAULT

    init {
        // Must precede setContentView, since Android requires window features to be requested
        // before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_mobile_terms)
        window!!.setWindowAnimations(R.style.WithdrawalPopupAnimation)
        window!!.setGravity(Gravity.BOTTOM)

        val lpForDialog = window!!.attributes
        lpForDialog.copyFrom(window!!.attributes)
        lpForDialog.width = ViewGroup.LayoutParams.MATCH_PARENT
        lpForDialog.height = ViewGroup.LayoutParams.WRAP_CONTENT

        strings.setMessage(activity, "btn.close", findViewById<Button>(R.id.btnClose))
        val termsTextView: TextView = findViewById(R.id.tvTerms)
        // The one-argument fromHtml is deprecated from API 24 (N) onward, where the flag form with
        // legacy mode is used instead.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            termsTextView.text = Html.fromHtml(content)
        }else{
            termsTextView.text =  Html.fromHtml(content,Html.FROM_HTML_MODE_LEGACY)
        }
        findViewById<Button>(R.id.btnClose).setOnClickListener{
            dismiss()
        }
    }
}
