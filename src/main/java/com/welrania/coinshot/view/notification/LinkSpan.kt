/*
 * Draws one matched range of a notification's text as an underlined link in the blue_code color; a
 * tap hands exactly that range of characters to the adapter's copyAccount, which puts it on the
 * clipboard.
 */
package com.welrania.coinshot.view.notification

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.welrania.coinshot.R

class LinkSpan internal constructor(private val text: String, private val startNum: Int, private val endNum: Int, private val adapter : NotificationAdapter) : ClickableSpan() {

    override fun onClick(v: View) {
        val clickedString: String = text.substring(startNum, endNum)
        adapter.copyAccount(clickedString)
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = ContextCompat.getColor(adapter.context, R.color.blue_code)
        ds.isUnderlineText = true
    }
}
