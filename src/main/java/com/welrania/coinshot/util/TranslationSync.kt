package com.welrania.coinshot.util

import android.content.Context
import com.welrania.coinshot.data.Translation
import com.welrania.coinshot.data.TranslationDatabase
import com.welrania.coinshot.data.api.RetrofitService
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.util.ArrayList
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Keeps shared state for one refresh at a time; a second refresh call replaces the stored callback
 * and the disposable handle.
 */
class TranslationSync {
    companion object {
        /**
         * Holds the text of the X-UPDATE-DATE-MS header from the last response, or null when it had
         * none; saveTranslations converts a text with toLong, so it must hold digits.
         */
        private var updateDate: String? = null
        /**
         * Reset by refresh and set only by onSaved; it decides whether onSuccess or onError is
         * called at the end.
         */
        private var loaded = false
        private var errorMessage: String? = null
        private var callback: Callback? = null
        private lateinit var retrofit: RetrofitService
        private var disposable: Disposable? = null
        /**
         * Falls back to "en" when no language code is stored.
         */
        private fun fetchInLanguage(context: Context) {
            var language = PreferenceKey.LANGUAGE_CODE.getLanguageCode(context)
            if (language == null) {
                language = "en"
            }
            fetchFromServer(context, language)
        }

        private fun fetchFromServer(context: Context, language: String) {
            buildService()
            // Stays null unless a response body arrives; in that case nothing is cleared, parsed or
            // saved and the callback is told of the error.
            var jsonObject: JsonElement? = null
            disposable = retrofit.getMessages(language, 0L).observeOn(AndroidSchedulers.mainThread()).subscribeOn(
                    Schedulers.io()).subscribe( { response ->
                jsonObject = response.body()
                updateDate = response.headers().get("X-UPDATE-DATE-MS")
            }, { throwable -> Logger.debug("json error : $throwable"); callback?.onError(throwable.message) }
            ) {
                if (jsonObject != null) {
                    val json = jsonObject!!.asJsonObject
                    // The table is cleared only once the new messages are in hand.
                    disposable = Observable.fromCallable<List<Translation?>> { clearAll(context) }.subscribeOn(
                            Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                        { list -> onCleared(list) },
                        { throwable -> Logger.debug("Error called! : $throwable") }
                    ) { parseTranslations(context, json, language) }
                } else {
                    callback?.onError(errorMessage)
                }
            }
        }

        /**
         * Rebuilt before every fetch, so the lateinit retrofit field is always assigned before
         * fetchFromServer uses it.
         */
        private fun buildService() {
            retrofit = Retrofit.Builder()
                .baseUrl("https://service.example/api/v1/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RetrofitService::class.java)
        }

        /**
         * One Translation row per key, tagged with the requested language. For example, a key
         * "a.b" with text "Hi" becomes Translation("a.b", "Hi", language). An empty key set still
         * saves an empty list.
         */
        private fun parseTranslations(context: Context, json: JsonObject, language: String) {
            val keys: Set<String> = json.keySet()
            val translationList = ArrayList<Translation>()
            for (key in keys) {
                val translation = json.get(key).asString
                translationList.add(Translation(key, translation, language))
            }
            Logger.debug("language : $language, translationList size : " + translationList.size)
            saveTranslations(context, translationList, language)
        }

        private fun saveTranslations(context: Context, translationList: List<Translation>, language: String) {
            // The update time is stored per language only after the insert succeeds, so a failed
            // insert is requested again; a header value that is not a number makes toLong throw,
            // which goes to the error callback.
            disposable = Observable.fromCallable<List<Translation?>> { insertAll(context, translationList) }.subscribeOn(
                    Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                { dbList ->
                    updateDate?.toLong()?.let {
                        PreferenceKey.TRANSLATION_UPDATE_TIME.saveLanguageTime(context,
                            it, language)
                    }
                    onSaved(dbList)
                },
                { throwable -> Logger.debug("Error called! : $throwable") }
            ) {
                // Success is reported only if onSaved ran.
                if (loaded) {
                    callback?.onSuccess()
                } else {
                    callback?.onError(errorMessage)
                }
            }
        }

        private fun onSaved(dbList: List<Translation?>) {
            Logger.debug("dbList size : " + dbList?.size)
            loaded = true
        }

        /**
         * Returns the whole table after the insert, not just the new rows.
         */
        private fun insertAll(context: Context, translationList: List<Translation>): List<Translation?> {
            val translationDatabase = TranslationDatabase.getInstance(context)
            val translationDao = translationDatabase!!.getTranslationDao()
            translationDao!!.insert(translationList)
            return translationDao.getAll()
        }

        private fun onCleared(list: List<Translation?>?) {
            Logger.debug("Delete dbList size : " + list?.size)
        }

        /**
         * Returns the table as it is after the delete; onCleared only logs its size.
         */
        private fun clearAll(context: Context): List<Translation?> {
            val translationDatabase = TranslationDatabase.getInstance(context)
            val translationDao = translationDatabase!!.getTranslationDao()
            translationDao!!.deleteAll()
            return translationDao.getAll()
        }

        /**
         * Order matters: state is reset first so a previous run's result cannot leak in, then the
         * server is fetched, and only when a body arrives is the table cleared, the rows saved and
         * the callback told.
         */
        fun refresh(context: Context, callback: Callback) {
            loaded = false
            errorMessage = null
            Companion.callback = callback
            fetchInLanguage(context)
        }

        interface Callback {
            fun onSuccess()
            fun onError(message: String?)
        }
    }
}
