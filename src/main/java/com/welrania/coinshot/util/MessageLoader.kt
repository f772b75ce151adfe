/*
 * Looks up translated messages by code in the local translation database for the saved language
 * and puts them into views or toasts. Every public path goes through loadMessage, whose query runs
 * on the io scheduler while results are delivered on the main thread, where the views are touched.
 * Each call stores its subscription in the one shared disposable, so dispose cancels only the
 * latest request. Messages may carry {0}, {1} placeholders filled from a list, and several setters
 * parse the text as HTML, using the deprecated one-argument fromHtml below API 24.
 */
package com.welrania.coinshot.util

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.text.Html
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.welrania.coinshot.data.TranslationDatabase
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class MessageLoader {
    companion object {
        /**
         * Every request below overwrites this, so it holds only the most recent subscription and
         * earlier ones cannot be reached from here.
         */
        private var disposable: Disposable? = null
        // The other names callers use for the members below.
        val DEFAULT get() = this
        val Default get() = this
        fun setText(context: Context, code: String?, tv: TextView) = setMessage(context, code, tv)
        fun set(context: Context, code: String?, tv: TextView) = setMessage(context, code, tv)
        fun message(context: Context, code: String?, tv: TextView) = setMessage(context, code, tv)
        fun getMessage(context: Context, code: String?, tv: TextView) = setMessage(context, code, tv)
        fun setMessageText(context: Context, code: String?, tv: TextView) = setMessage(context, code, tv)
        fun setTranslatedText(context: Context, code: String?, tv: TextView) = setMessage(context, code, tv)
        /**
         * Routes to appendMessage, so str goes after the message.
         */
        fun setTextWithSuffix(context: Context, code: String, tv: TextView, str: String) = appendMessage(context, code, tv, str)
        /**
         * Sets the hint, not the text, of the EditText.
         */
        fun edit(context: Context, code: String, et: EditText) = setEditHintMessage(context, code, et)
        fun showMessage(context: Context, code: String) = showMessageToast(context, code)
        fun showToast(context: Context, code: String) = showMessageToast(context, code)
        fun showToastMessage(context: Context, code: String) = showMessageToast(context, code)
        fun showAlert(context: Context, code: String) = showMessageToast(context, code)
        fun showCodeMessage(context: Context, code: String) = showMessageToast(context, code)
        fun showError(context: Context, code: String) = showMessageToast(context, code)
        fun showErrorToast(context: Context, code: String) = showMessageToast(context, code)
        fun showErrorMessage(context: Context, code: String) = showMessageToast(context, code)
        /**
         * Shows a toast like the other aliases; it writes nothing to the log on success.
         */
        fun logEvent(context: Context, code: String) = showMessageToast(context, code)
        fun dismiss() = dispose()
        fun release() = dispose()
        /**
         * Fills each {i} with params[i] in list order, then strips every remaining brace, so "Pay
         * {0} of {1}" with ["5", "10"] becomes "Pay 5 of 10", while an unfilled {2} would show as
         * 2. The HTML is parsed and then flattened with toString, so tags are removed and no
         * styling is kept.
         */
        fun setMessageWithParams(context: Context, code: String, tv: TextView, params: List<String>) {
            disposable = loadMessage(context, code).subscribeOn(
                Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe( {
                var str = it
                for (i in params.indices) {
                    str = str?.let { str ->
                        replaceAllOccurrences(str, "{" + i + "}", params[i])
                    }
                }
                // This runs after substitution, so braces inside the params are removed too.
                str = str?.replace("\\{".toRegex(), "")?.replace("}", "")

                // Build.VERSION_CODES.N is API 24; older devices only have the one-argument
                // fromHtml.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    @Suppress("DEPRECATION")
                    tv.text = Html.fromHtml(str).toString()
                } else {
                    tv.text = Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY).toString()
                }

            }
            ) { throwable -> Logger.debug("getMessageParams Error! : $throwable, $code") }
        }

        /**
         * Replaces every non-overlapping match from left to right by cutting the text at each
         * match: "a{0}b{0}" with "{0}" and "x" gives "axbx". A null text or search string gives an
         * empty result, a null replacement acts as empty, and an exception is printed and turned
         * into the literal "error".
         */
        fun replaceAllOccurrences(soFar: String?, toReplace: String?, replacement: String?): String {
            var soFar: String = soFar ?: return ""
            var replacement = replacement
            if (soFar == null || toReplace == null) return ""
            if (replacement == null) replacement = ""
            try {
                val result = StringBuilder()
                // The loop ends once the remainder is empty, as when the text ends with a match.
                while (soFar.isNotEmpty()) {
                    val cutPoint = soFar.indexOf(toReplace)
                    if (cutPoint == -1) {
                        // that is, if no match
                        result.append(soFar) // add the rest to the result
                        break // and we're done
                    }
                    // append the beginning with the replacement
                    result.append(soFar.substring(0, cutPoint)).append(replacement)
                    soFar =
                        soFar.substring(cutPoint + toReplace.length) // and set the rest to continue on
                }
                return result.toString()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return "error"
        }

        /**
         * Fills placeholders the same way as setMessageWithParams, but the text is not parsed as
         * HTML and prefix is placed in front as it is.
         */
        fun setMessageWithParamsPrefix(context: Context, code: String, tv: TextView, params: List<String>, prefix:String) {
            disposable = loadMessage(context, code).subscribeOn(
                Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe( {
                var str = it
                for (i in params.indices) {
                    str = str?.let { str ->
                        replaceAllOccurrences(str, "{" + i + "}", params[i])
                    }
                }
                str = str?.replace("\\{".toRegex(), "")?.replace("}", "")
                tv.text = "$prefix$str"
            }
            ) { throwable -> Logger.debug("getMessageParams Error! : $throwable, $code") }
        }

        /**
         * The raw message is shown for the long toast duration, with no HTML parsing.
         */
        fun showMessageToast(context: Context, code: String) {
            disposable = loadMessage(context, code).subscribeOn(
                    Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe( {
                    Toast.makeText(context, it, Toast.LENGTH_LONG).show()
                }
                ) { throwable -> Logger.debug("getMessageToast Error! : $throwable, $code") }
        }

        /**
         * Uses a fixed message code and the short duration, unlike the other toasts.
         */
        fun showRequiredAllToast(context: Context) {
            disposable = loadMessage(context, "message.validation.input.requiredAll").subscribeOn(
                Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe( {
                    Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
                }
                ) { throwable ->
                    Logger.debug("getMessageToast Error! : " + throwable + ", " + "message.validation.fillEverything")
                }
        }

        /**
         * Fills placeholders the same way as setMessageWithParams and shows the result as plain
         * text in a long toast.
         */
        fun showParamsToast(context: Context, code: String, params: List<String>) {
            disposable = loadMessage(context, code).subscribeOn(
                Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                {
                    var str = it
                    for (i in params.indices) {
                        str = str?.let { it1 -> replaceAllOccurrences(it1, "{" + i + "}", params[i]) }
                    }
                    str = str?.replace("\\{".toRegex(), "")?.replace("}", "")

                    Toast.makeText(context, str, Toast.LENGTH_LONG).show()
                }
                ) { throwable -> Logger.debug("getMessageToast Error! : $throwable, $code") }
        }

        /**
         * Cancels only the subscription stored last, so a view update started by an earlier call
         * can still arrive.
         */
        fun dispose() {
            disposable?.dispose()
        }

        private fun getLanguageCode(context: Context): String {
            // The !! throws when no language is saved; because this runs inside the callable, the
            // failure reaches the caller's error handler instead of crashing.
            return PreferenceKey.LANGUAGE_CODE.getLanguageCode(context)!!
        }

        fun loadMessage(context: Context, code: String): Observable<String> {
            // fromCallable defers the query until subscription, so it runs on the scheduler that
            // subscribeOn names. If the query returns null, RxJava 2 turns that into an error, so
            // callers only log it and leave the view as it was.
            return Observable.fromCallable<String> { queryMessage(context, code) }
        }

        private fun queryMessage(context: Context, code: String): String? {
            val translationDatabase = TranslationDatabase.getInstance(context)
            return translationDatabase!!.getTranslationDao().getTranslateMessage(code, getLanguageCode(context))
        }

        /**
         * A null code clears the text at once without a query. The parsed HTML is kept as a styled
         * CharSequence and is not flattened to a string.
         */
        fun setMessage(context: Context, code: String?, tv: TextView) {
            if (code == null) {
                tv.text = ""
                return
            }
            disposable = loadMessage(context, code).subscribeOn(
                Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe( {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    @Suppress("DEPRECATION")
                    tv.text = Html.fromHtml(it)
                } else {
                    tv.text = Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY)
                }
            }
            ) { throwable -> Logger.debug("getMessage Error! : $throwable, $code") }
        }

        /**
         * pre and post are joined around the raw message with no HTML parsing.
         */
        fun setWrappedMessage(context: Context, code: String, tv: TextView, pre:String, post: String) {
            disposable = loadMessage(context, code).subscribeOn(
                    Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe( {
                tv.text = pre+it+post
            }
            ) { throwable -> Logger.debug("getMsgString Error! : $throwable, $code") }
        }

        fun setSpinnerHintMessage(context: Context, code: String, et: MaterialBetterSpinner) {
            disposable = loadMessage(context, code).subscribeOn(
                    Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe( {
                    et.hint = it
                }
                ) { throwable -> Logger.debug("getMessageHint Error! : $throwable, $code") }
        }

        /**
         * The message is parsed as HTML and flattened to plain text, then str is appended
         * unparsed, so any markup in str shows literally.
         */
        @SuppressLint("SetTextI18n")
        fun appendMessage(context: Context, code: String, tv: TextView, str: String) {
            disposable = loadMessage(context, code).subscribeOn(
                    Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe( {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                @Suppress("DEPRECATION")
                tv.text = StringBuilder().append(Html.fromHtml(it)).append(str).toString()
            }else {
                tv.text = StringBuilder().append(Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY)).append(str).toString()
            }
            }
            ) { throwable -> Logger.debug("getMsgString Error! : $throwable, $code") }
        }

        /**
         * Works like appendMessage in reverse: str comes first, unparsed, then the flattened HTML
         * message.
         */
        @SuppressLint("SetTextI18n")
        fun prependMessage(context: Context, code: String, tv: TextView, str: String) {
            disposable = loadMessage(context, code).subscribeOn(
                    Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe( {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                @Suppress("DEPRECATION")
                tv.text = StringBuilder().append(str).append(Html.fromHtml(it)).toString()
            }else {
                tv.text = StringBuilder().append(str).append(Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY)).toString()
            }
            }
            ) { throwable -> Logger.debug("getMsgString Error! : $throwable, $code") }
        }

        /**
         * Index 0 replaces the text. Any other index appends a space and the message to whatever
         * the view holds when the result arrives, so with several calls in flight the parts appear
         * in the order their queries finish, not by index.
         */
        @SuppressLint("SetTextI18n")
        fun setIndexedMessage(context: Context, code: String, tv: TextView, index: Int) {
            var str: String? =""
            disposable = loadMessage(context, code).subscribeOn(
                Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe( {
                    if (index == 0) {
                        tv.text = it
                    } else {
                        str = tv.text.toString()
                        tv.text = str + " " + it
                    }
            }
            ) { throwable -> Logger.debug("getMessage Error! : $throwable, $code") }
        }

        /**
         * Works like setIndexedMessage, but str is put in front only for index 0; other indexes
         * ignore it and append the message after a space.
         */
        @SuppressLint("SetTextI18n")
        fun setConditionalMessage(context: Context, code: String, tv: TextView, str: String, index: Int) {
            var str1: String? =""
            disposable = loadMessage(context, code).subscribeOn(
                Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe( {
                if (index == 0) {
                    tv.text = str + it
                } else {
                    str1 = tv.text.toString()
                    tv.text = str1 + " " + it
                }
            }
            ) { throwable -> Logger.debug("getMessage Error! : $throwable, $code") }
        }

        /**
         * The completion callback applies the hint from the value captured in onNext. On an error,
         * completion never runs, so the hint stays unchanged.
         */
        fun setEditHintMessage(context: Context, code: String, et: EditText) {
            var str:String? = ""
            disposable = loadMessage(context, code).subscribeOn(
                Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe( {
                str = it
            }, { throwable ->
                Logger.debug("getMessageHint Error! : $throwable, $code")
            }) {
                // the hint is applied once the message has been loaded
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    @Suppress("DEPRECATION")
                    et.hint = Html.fromHtml(str)
                }else {
                    et.hint = Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY)
                }
            }
        }

        /**
         * Setting EditText.error shows the raw message in the field's error popup and icon; no
         * HTML is parsed.
         */
        fun setEditErrorMessage(context: Context, code: String, et: EditText) {
            disposable = loadMessage(context, code).subscribeOn(
                Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe( {
                et.error = it
            }) { throwable ->
                Logger.debug("getMessageError Error! : $throwable, $code")
            }
        }

        /**
         * Each "</br>" is replaced by a newline before HTML parsing. The text is then set in the
         * completion callback, as in setEditHintMessage, so an error leaves the view unchanged.
         */
        fun setHtmlMessage(context: Context, code: String, tv: TextView) {
            var str:String? = ""
            disposable = loadMessage(context, code).subscribeOn(
                Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe( {
                str = it?.replace("</br>", "\n")
            }, { throwable ->
                Logger.debug("getMessage Error! : $throwable, $code")
            }) {
                // the text is applied once the message has been loaded
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    @Suppress("DEPRECATION")
                    tv.text = Html.fromHtml(str)
                }else {
                    tv.text = Html.fromHtml(str, Html.FROM_HTML_MODE_LEGACY)
                }
            }
        }
    }
}
