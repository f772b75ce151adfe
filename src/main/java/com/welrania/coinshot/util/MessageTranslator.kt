/*
 * Looks up a translated string for a message code in the local translation database on an IO
 * thread and writes it, parsed as HTML, into a TextView on the main thread.
 * getTranslatedObservable builds the lookup, and translateInto and translateWithPostfix subscribe
 * to it. The two subscribers differ in when they write and in whether HTML formatting is kept. The
 * MessageTranslator object only forwards to them. Both subscribers store their subscription in one
 * file-level field, so each call replaces the previous handle.
 */
package com.welrania.coinshot.util

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.text.Html
import android.widget.TextView

import com.welrania.coinshot.data.TranslationDatabase

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

private var disposable: Disposable? = null

/** The callers' `MessageTranslator.x(code, context, ...)` form of the extensions below. */
object MessageTranslator {
    fun translate(code: String, context: Context): Observable<String> = code.getTranslatedObservable(context)
    fun setMessage(code: String, context: Context, tv: TextView) = code.translateInto(context, tv)
    fun setText(code: String, context: Context, tv: TextView) = code.translateInto(context, tv)
    fun appendMessage(code: String, context: Context, tv: TextView, str: String) = code.translateWithPostfix(context, tv, str)
    fun setTextWithSuffix(code: String, context: Context, tv: TextView, str: String) = code.translateWithPostfix(context, tv, str)
}

fun String.getTranslatedObservable(context: Context): Observable<String> {
    // fromCallable defers the query until subscription. The language falls back to en when none is
    // stored. An untranslated code is returned as is, which also keeps the callable from yielding
    // null, a value RxJava 2 rejects.
    return Observable.fromCallable {
        val translationDao = TranslationDatabase.getInstance(context)!!.getTranslationDao()
        translationDao.getTranslateMessage(
            code = this,
            language = PreferenceKey.LANGUAGE_CODE.getLanguageCode(context) ?: "en"
        ) ?: this
    }
}

fun String.translateInto(context: Context, tv: TextView) {
    // The value is kept from onNext and written only in onComplete, which fromCallable fires right
    // after its single item; on error the TextView is left unchanged.
    var result = ""
    disposable = getTranslatedObservable(context)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            {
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
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ message ->
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                @Suppress("DEPRECATION")
                tv.text = Html.fromHtml(message).toString() + str
            } else {
                // toString drops the spans produced by Html.fromHtml, so only plain text plus the
                // suffix is shown. For example, <b>Fee</b> with the suffix " :" shows as Fee :
                // without bold.
                tv.text = Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY)
                    .toString() + str
            }
        },
            { t ->
                Logger.debug("getMessage Error! : $t, $this")
            })
}
