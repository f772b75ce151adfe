package com.welrania.coinshot.util

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.text.Html
import android.widget.TextView

import com.welrania.coinshot.data.TranslationDatabase

import k.a.e
import k.a.m.b

/**
 * One file-level subscription is shared by every call; each call overwrites it.
 */
private var disposable: b? = null

fun String.getTranslatedObservable(context: Context): e<String> {
    return e.l {
        val translationDao = TranslationDatabase.getInstance(context)!!.translationDao
        // Falls back to the code itself when no translation exists. The language is "en" when none
        // is stored.
        translationDao.getTranslateMessage(
            code = this,
            languageCode = PreferenceKey.LANGUAGE_CODE.getLanguageCode(context) ?: "en"
        ) ?: this
    }
}

fun String.translateInto(context: Context, tv: TextView) {
    var result = ""
    disposable = getTranslatedObservable(context)
        .y(k.a.r.a.a())
        .n(k.a.l.b.a.a())
        .v(
            {
                // Only the value is kept here. The view is updated in the last callback, so an
                // error leaves the text unchanged.
                result = it
            },
            { t ->
                Logger.debug("getMessage Error! : $t, $this")
            },
            {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    @Suppress("DEPRECATION")
                    tv.text = Html.fromHtml(result)
                } else {
                    tv.text = Html.fromHtml(result, Html.FROM_HTML_MODE_LEGACY)
                }
            })
}

@SuppressLint("SetTextI18n")
fun String.translateWithPostfix(
    context: Context,
    tv: TextView,
    str: String,
) {
    disposable = getTranslatedObservable(context)
        .y(k.a.r.a.a())
        .n(k.a.l.b.a.a())
        .u({ message ->
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                @Suppress("DEPRECATION")
                tv.text = Html.fromHtml(message).toString() + str
            } else {
                tv.text = Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY)
                    .toString() + str
            }
        },
            { t ->
                Logger.debug("getMessage Error! : $t, $this")
            })
}
