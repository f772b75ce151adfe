/*
 * Downloads translated messages for one language, stores them in the local translation database
 * and records the server's update time, which the next request sends back. A fetch runs the
 * request on the io scheduler, keeps the body and the X-Update-Date-Ms header, turns each key into
 * a Translation row, inserts the rows on the io scheduler and saves the time on the main thread.
 * The listener variants take the same path but also notify a Callback on success and on each
 * handled failure, through one shared companion slot. The companion also posts the saved language,
 * selects a spinner position and exposes a map of flag drawables.
 */
package com.welrania.coinshot.util

import android.annotation.SuppressLint
import android.content.Context
import android.text.InputFilter
import android.widget.Spinner
import com.welrania.coinshot.R
import com.welrania.coinshot.data.Language
import com.welrania.coinshot.data.LanguageBody
import com.welrania.coinshot.data.Translation
import com.welrania.coinshot.data.TranslationDatabase
import com.welrania.coinshot.data.api.RetrofitService
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.regex.Pattern
import io.reactivex.Observable

class TranslationLoader {

    companion object {

        /**
         * Carries no result; it is notified on success and also when the request fails, the body
         * is null, the object has no keys or the insert fails.
         */
        interface Callback {
            fun onComplete()
        }

        /**
         * One shared slot. Each listener-taking call sets it again just before notifying, so
         * every caller's Callback is notified.
         */
        private var listener: Callback? = null

        /**
         * Sends the saved language code to the server and only logs the outcome. The !! throws
         * before any request is made when no code is saved. The request runs on the io scheduler
         * and both log callbacks run on the main thread.
         */
        @SuppressLint("CheckResult")
        fun putUserLanguage(context: Context, service: RetrofitService) {
            val languageCode = PreferenceKey.LANGUAGE_CODE.getLanguageCode(context)!!
            service.putUserLanguage(LanguageBody(languageCode))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ response ->
                    Logger.log("put language : $response")
                }, { error ->
                    Logger.log("put language error : $error")
                })
        }

        /**
         * Keeps an insert only if every character is an ASCII letter, digit or one of the listed
         * symbols: returning null keeps the text as typed, returning an empty string drops the
         * whole insert. Example: typing "a" is kept, while pasting "ab c" is dropped entirely
         * because the space is not in the set. The pattern is compiled again on every call.
         */
        private val inputFilter = InputFilter { source, _, _, _, _, _ ->
            val inputMethodSymbol =
                "^[a-zA-Z0-9!@#$%^&*()_+\\-=\\[\\]{};':\"\\\\|,.<>\\/?~`]+$"

            val inputPattern = Pattern.compile(inputMethodSymbol)
            val inputMatcher = inputPattern.matcher(source)
            if (inputMatcher.matches()) {
                null
            } else {
                ""
            }
        }

        /**
         * Keyed by two-letter upper-case codes; mapOf keeps the listed order, and a lookup with a
         * code that is not listed returns null, so callers need their own fallback.
         */
        private val flagResources = mapOf(
            "PH" to R.drawable.flag_ph,
            "VN" to R.drawable.flag_vn,
            "UZ" to R.drawable.flag_uz,
            "AL" to R.drawable.flag_al,
            "AU" to R.drawable.flag_au,
            "AT" to R.drawable.flag_at,
            "BA" to R.drawable.flag_ba,
            "BD" to R.drawable.flag_bd,
            "BE" to R.drawable.flag_be,
            "BG" to R.drawable.flag_bg,
            "CH" to R.drawable.flag_ch,
            "CN" to R.drawable.flag_cn,
            "CY" to R.drawable.flag_cy,
            "CZ" to R.drawable.flag_cz,
            "DE" to R.drawable.flag_de,
            "DK" to R.drawable.flag_dk,
            "EE" to R.drawable.flag_ee,
            "ES" to R.drawable.flag_es,
            "FI" to R.drawable.flag_fi,
            "FR" to R.drawable.flag_fr,
            "GB" to R.drawable.flag_gb,
            "HU" to R.drawable.flag_hu,
            "ID" to R.drawable.flag_id,
            "IE" to R.drawable.flag_ie,
            "IN" to R.drawable.flag_in,
            "IT" to R.drawable.flag_it,
            "KG" to R.drawable.flag_kg,
            "KH" to R.drawable.flag_kh,
            "KV" to R.drawable.flag_kv,
            "KZ" to R.drawable.flag_kz,
            "LK" to R.drawable.flag_lk,
            "LU" to R.drawable.flag_lu,
            "MC" to R.drawable.flag_mc,
            "MN" to R.drawable.flag_mn,
            "MM" to R.drawable.flag_mm,
            "MT" to R.drawable.flag_mt,
            "MY" to R.drawable.flag_my,
            "NL" to R.drawable.flag_nl,
            "NO" to R.drawable.flag_no,
            "NP" to R.drawable.flag_np,
            "PK" to R.drawable.flag_pk,
            "PL" to R.drawable.flag_pl,
            "PT" to R.drawable.flag_pt,
            "RO" to R.drawable.flag_ro,
            "RS" to R.drawable.flag_rs,
            "RU" to R.drawable.flag_ru,
            "SE" to R.drawable.flag_se,
            "SG" to R.drawable.flag_sg,
            "SI" to R.drawable.flag_si2,
            "SK" to R.drawable.flag_sk,
            "SM" to R.drawable.flag_sm,
            "TH" to R.drawable.flag_th,
            "TJ" to R.drawable.flag_tj,
            "TR" to R.drawable.flag_tr,
            "US" to R.drawable.flag_us,
            "UA" to R.drawable.flag_ua,
            "JP" to R.drawable.flag_jp,
            "LV" to R.drawable.flag_lv,
            "LT" to R.drawable.flag_lt,
            "CA" to R.drawable.flag_ca,
        )

        /**
         * Obtained once when the companion is initialized and used by both fetch methods;
         * putUserLanguage instead uses the service passed to it.
         */
        private val service: RetrofitService = RetrofitServiceProvider.getService()

        fun getFlagResources(): Map<String, Int> {
            return flagResources
        }
        // The other names callers use for getFlagResources and putUserLanguage.
        fun getMap(): Map<String, Int> = getFlagResources()
        /**
         * Returns the flag map, not the Callback slot.
         */
        fun getListener(): Map<String, Int> = getFlagResources()
        /**
         * Both only forward to putUserLanguage, so they post the saved language and download no
         * translations.
         */
        fun load(context: Context, service: RetrofitService) = putUserLanguage(context, service)
        fun loadTranslations(context: Context, service: RetrofitService) = putUserLanguage(context, service)

        // 언어 선택 스피너 설정
        fun selectLanguageSpinner(context: Context, spinner: Spinner, languageList: List<Language>) {
            // Selects the index in languageList whose code equals the saved one and passes it
            // straight to the spinner as its position. The loop keeps the last match, and with no
            // match or no saved code the index stays 0. Example: codes [en, ko, ja] with ko saved
            // select position 1.
            val languageCode = PreferenceKey.LANGUAGE_CODE.getLanguageCode(context)
            val languageCodes = languageList.map { it.code }
            var language = 0
            languageCodes.forEachIndexed { index, code ->
                if (code == languageCode) {
                    language = index
                }
            }
            spinner.setSelection(language)
        }

        // 새로운 다국어 설정
        @SuppressLint("CheckResult")
        fun fetchMessages(context: Context, language: String) {
            // The stored update time for this language is sent with the request, and the new time
            // from the response header is saved only after the rows are inserted.
            val updateTime = PreferenceKey.TRANSLATION_UPDATE_TIME.getLanguageTime(context, language)
            var jsonObject: JsonElement? = null
            var ms = ""

            Logger.log("updateTime: $updateTime")

            // onNext only records the body and header; saving happens in onComplete. On error
            // nothing is stored and no caller is told.
            service.getMessages(language, updateTime)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ response ->
                    jsonObject = response.body()
                    // A missing header turns into the text "null" through toString, which later
                    // fails toLong, so the rows are inserted but the update time is not saved.
                    ms = response.headers().get("X-Update-Date-Ms").toString()
                }, { error ->
                    Logger.log("json error : $error")
                }, {
                    // A null body, as Retrofit gives for an unsuccessful response, skips saving;
                    // asJsonObject expects the body to be a JSON object and throws for anything
                    // else.
                    if (jsonObject != null) {
                        val json = jsonObject!!.asJsonObject
                        saveTranslations(context, json, language, ms)
                    }
                })
        }

        // 새로운 다국어 설정
        @SuppressLint("CheckResult")
        fun fetchMessagesWithListener(context: Context, language: String, listener: Callback) {
            // Same request as fetchMessages, except that each handled failure still notifies
            // listener so the caller can continue: a request error after the error message is
            // shown, a null body or an object with no keys.
            val updateTime = PreferenceKey.TRANSLATION_UPDATE_TIME.getLanguageTime(context, language)
            var jsonObject: JsonElement? = null
            var ms = ""

            Logger.log("updateTime: $updateTime")

            service.getMessages(language, updateTime)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ response ->
                    jsonObject = response.body()
                    ms = response.headers().get("X-Update-Date-Ms").toString()
                }, { error ->
                    Logger.log("json error : $error")
                    ErrorHandler.showErrorMessage(context, error)
                    this.listener = listener
                    this.listener?.onComplete()
                }, {
                    if (jsonObject != null) {
                        val json = jsonObject!!.asJsonObject
                        storeTranslationsWithListener(context, json, language, ms, listener)
                    } else {
                        this.listener = listener
                        this.listener?.onComplete()
                    }
                })
        }

        // 번역 파일 저장
        @SuppressLint("CheckResult")
        private fun saveTranslations(context: Context, json: JsonObject, language: String, ms: String) {
            // Makes one Translation of key, value and language for each top-level key. Each value
            // must be a JSON primitive, since asString throws for a nested object or JSON null.
            // Example: {"hello":"Hi","bye":"Bye"} for language en gives two rows.
            val keys = json.keySet()
            val translationList = mutableListOf<Translation>()

            for (key in keys) {
                val value = json.get(key).asString
                translationList.add(Translation(key, value, language))
            }

            Logger.log("translationList size : ${translationList.size}, language: $language")

            // An object with no keys writes nothing and leaves the stored update time unchanged,
            // so the next request sends the same time again.
            if (translationList.size > 0) {
                insertTranslationsAsync(context, translationList, language, ms)
            }
        }

        // 번역 파일 저장
        @SuppressLint("CheckResult")
        private fun storeTranslationsWithListener(context: Context, json: JsonObject, language: String, ms: String, listener: Callback) {
            val keys = json.keySet()
            val translationList = mutableListOf<Translation>()

            for (key in keys) {
                val value = json.get(key).asString
                translationList.add(Translation(key, value, language))
            }

            Logger.log("translationList size : ${translationList.size}, language: $language")

            // Unlike saveTranslations, an empty list still reaches the listener, through the else
            // branch below.
            if (translationList.size > 0) {
                insertTranslationsWithListener(context, translationList, language, ms, listener)
            } else {
                this.listener = listener
                this.listener?.onComplete()
            }
        }

        // db 업데이트
        @SuppressLint("CheckResult")
        private fun insertTranslationsAsync(context: Context, translationList: MutableList<Translation>, language: String, ms: String) {

            Logger.log("ms : $ms")

            // Saved only after the insert succeeds, so a failed insert is requested again. ms must
            // be a plain decimal number, or toLong throws NumberFormatException.
            Observable.fromCallable { insertAndLoadAll(context, translationList) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ inserted ->
                    PreferenceKey.TRANSLATION_UPDATE_TIME.saveLanguageTime(context, ms.toLong(), language)
                    // onInserted only logs the language and the number of rows sent; the rows read
                    // back from the database are not used further here.
                    onInserted(language, translationList, inserted)
                }, { error ->
                    // 에러 처리 로직
                    Logger.log("inserted DB Error called! : $error")
                })
        }

        // db 업데이트
        @SuppressLint("CheckResult")
        private fun insertTranslationsWithListener(context: Context, translationList: MutableList<Translation>, language: String, ms: String, listener: Callback) {

            Logger.log("ms : $ms")

            // Set before the insert starts so the slot points at this caller while the work runs
            // on the io thread.
            this.listener = listener

            Observable.fromCallable { insertAndLoadAllForListener(context, translationList) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ inserted ->
                    PreferenceKey.TRANSLATION_UPDATE_TIME.saveLanguageTime(context, ms.toLong(), language)
                    // Set again right before onInsertedWithListener, which reads the slot, because
                    // another listener-taking fetch may have replaced it while this insert was
                    // running; without it that other caller would be notified instead.
                    this.listener = listener
                    onInsertedWithListener(language, translationList, inserted)
                }, { error ->
                    // 에러 처리 로직
                    Logger.log("inserted DB Error called! : $error")
                    // Calls the parameter directly rather than the slot. This branch also runs
                    // when ms.toLong throws in the success handler, since RxJava routes an
                    // exception from onNext to onError, so the listener is still notified while
                    // the update time stays unsaved.
                    listener.onComplete()
                })
        }

        // 다국어 삽입
        private fun insertAndLoadAll(context: Context, translationList: MutableList<Translation>): List<Translation> {
            // Runs inside fromCallable on the io thread. A null database makes the !! throw, which
            // reaches the subscriber's error branch instead of crashing the caller. Returns the
            // result of getAll read after the insert.
            val database = TranslationDatabase.getInstance(context)!!
            val translationDao = database.getTranslationDao()
            translationDao.insert(translationList)   // 해당 언어의 다국어 리스트를 database 에 업데이트
            Logger.log("db inserted")
            return translationDao.getAll()
        }

        // 다국어 삽입 결과 확인
        private fun onInserted(language: String, translationList: MutableList<Translation>, inserted: List<Translation>) {
            Logger.log("inserted DB : $language,  ${translationList.size}")
        }

        // 다국어 삽입
        private fun insertAndLoadAllForListener(context: Context, translationList: MutableList<Translation>): List<Translation> {
            // Same steps as insertAndLoadAll; a change to one is not carried over to the other.
            val database = TranslationDatabase.getInstance(context)!!
            val translationDao = database.getTranslationDao()
            translationDao.insert(translationList)   // 해당 언어의 다국어 리스트를 database 에 업데이트
            Logger.log("db inserted")
            return translationDao.getAll()
        }

        // 다국어 삽입 결과 확인
        private fun onInsertedWithListener(language: String, translationList: MutableList<Translation>, inserted: List<Translation>) {
            Logger.log("inserted DB listener: $language,  ${translationList.size}")
            // Notifies whatever the slot holds, which insertTranslationsWithListener set to this
            // fetch's listener just before; an empty slot notifies nobody.
            listener?.onComplete()
        }
    }
}
