/*
 * Converts an HTML string to plain text, choosing the Html.fromHtml overload by the running SDK
 * level.
 */
package com.welrania.coinshot.util

import android.os.Build
import android.text.Html
import android.text.Spanned

class HtmlUtils {
    companion object {

        fun htmlToText(str: String): String {
            val result: Spanned?
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                result = Html.fromHtml(str)
            } else {
                result = Html.fromHtml(str, 0)
            }
            // toString drops all markup spans and returns only the text.
            return result.toString()
        }
    }
}
