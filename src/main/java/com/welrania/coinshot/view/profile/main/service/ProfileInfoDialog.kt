/*
 * Asks whether to refresh the stored translations and, on yes, replaces the local translation
 * table with messages downloaded for the saved language. The work runs as a chain of Rx steps: the
 * server request, then a delete of all rows, then building and inserting the new rows, each
 * started from the previous step's completion callback. A loading dialog covers the whole chain;
 * every error path dismisses it but leaves this dialog open, while full success shows a toast and
 * closes it. onStop disposes whichever step is current.
 */
package com.welrania.coinshot.view.profile.main.service

import android.app.Dialog
import android.content.Context
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.Translation
import com.welrania.coinshot.data.TranslationDatabase
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PreferenceKey
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class ProfileInfoDialog(context: Context, private val service: RetrofitService) : Dialog(context) {

    private val translator = MessageLoader.DEFAULT
    private var disposable: Disposable? = null
    /**
     * Header text from the last response, parsed to Long only when the inserted rows are stored.
     */
    private var updateDate = ""
    /**
     * Body of the last messages response; null means nothing was received to save.
     */
    private var jsonElement: JsonElement? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_simple_notitle)

        // The window's own attributes are changed in place before the dialog is shown
        val lp = window!!.attributes
        lp.copyFrom(window!!.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        findViewById<TextView>(R.id.tvContent).apply {
            translator.setMessage(context, "profile.label.update.translation.content", this)
        }
        findViewById<Button>(R.id.btnOk).apply {
            translator.setMessage(context, "label.yes", this)
        }.setOnClickListener { onOkClick() }

        findViewById<Button>(R.id.btnCancel).apply {
            translator.setMessage(context, "label.no", this)
        }.setOnClickListener { onCancelClick() }
    }

    private fun onOkClick() {
        updateTranslations()
    }

    private fun onCancelClick() {
        dismiss()
    }

    /**
     * The steps chain: download messages, clear the table, insert them, then toast and dismiss.
     * Each step overwrites disposable, so only the latest one is held.
     */
    private fun updateTranslations() {
        // The loading dialog stays up until a step fails, the body is missing, or the insert
        // delivers its rows.
        LoadingDialog.showDialog(context)
        loadLanguage()
    }

    private fun deleteAllTranslations(): List<Translation> {
        val translationDao = TranslationDatabase.getInstance(context)!!.getTranslationDao()
        translationDao.deleteAll()
        return translationDao.getAll()
    }

    private fun logDeleteSize(list: List<Translation>) {
        Logger.DEFAULT.log("Delete dbList size : ${list.size}")
    }

    private fun onDeleteError(e: Throwable) {
        Logger.DEFAULT.log("Error called! : $e")
        LoadingDialog.dismissDialog()
    }

    private fun loadLanguage() {
        // Falls back to "en" when no language code is saved.
        val language = PreferenceKey.LANGUAGE_CODE.getLanguageCode(context) ?: "en"
        requestMessages(language)
    }

    private fun requestMessages(language: String) {
        disposable = service
                .getMessages(language, 0L)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(this::onMessagesResponse, this::onMessagesError, { onMessagesComplete(language) })
    }

    private fun onMessagesResponse(response: retrofit2.Response<JsonElement>) {
        jsonElement = response.body()
        // The header is read through a string template, so its value is kept as text; for example
        // "12345" is later saved as 12345L.
        updateDate = "${response.headers().get("X-UPDATE-DATE-MS")}"
    }

    private fun onMessagesError(e: Throwable) {
        Logger.DEFAULT.log("json error : $e")
        LoadingDialog.dismissDialog()
    }

    /**
     * With no response body nothing is saved, finishUpdate is never reached and the loading
     * dialog is dismissed.
     */
    private fun onMessagesComplete(language: String) {
        val json = jsonElement ?: run {
            LoadingDialog.dismissDialog()
            return
        }
        // fromCallable runs the delete on the io scheduler, emits the table read back afterwards
        // once for logDeleteSize, then completes, and saving starts only from that completion.
        disposable = io.reactivex.Observable.fromCallable(this::deleteAllTranslations)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::logDeleteSize, this::onDeleteError, { saveTranslations(json.asJsonObject, language) })
    }

    private fun saveTranslations(jsonObject: JsonObject, language: String) {
        val translationList = mutableListOf<Translation>()
        // Every top-level key becomes one row tagged with the language:
        // {"label.yes":"Yes","label.no":"No"} for "ko" gives two rows, ("label.yes", "Yes", "ko")
        // and ("label.no", "No", "ko").
        jsonObject.keySet().forEach { key ->
            val value = jsonObject[key].asString
            translationList.add(Translation(key, value, language))
        }
        Logger.DEFAULT.log("language : $language, translationList size : ${translationList.size}")
        storeTranslations(translationList, language)
    }

    private fun storeTranslations(list: List<Translation>, language: String) {
        // The update time is saved only after the insert succeeds, so a failed insert is
        // requested again.
        disposable = io.reactivex.Observable.fromCallable { insertTranslations(list) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // onNext comes before onComplete, so the loading dialog is dismissed here and
                    // finishUpdate then shows the toast and closes this dialog.
                    PreferenceKey.TRANSLATION_UPDATE_TIME.saveLanguageTime(context, updateDate.toLong(), language)
                    onStored(it)
                }, this::onStoreError, this::finishUpdate)
    }

    private fun insertTranslations(list: List<Translation>): List<Translation> {
        val translationDao = TranslationDatabase.getInstance(context)!!.getTranslationDao()
        translationDao.insert(list)
        // Reading all rows back gives the count logged by onStored.
        return translationDao.getAll()
    }

    private fun onStored(list: List<Translation>) {
        Logger.DEFAULT.log("dbList size : ${list.size}")
        LoadingDialog.dismissDialog()
    }

    private fun onStoreError(e: Throwable) {
        Logger.DEFAULT.log("Error called! : $e")
        LoadingDialog.dismissDialog()
    }

    private fun finishUpdate() {
        translator.showToast(context, "profile.label.update.translation.complete")
        dismiss()
    }

    override fun onStop() {
        super.onStop()
        // Later steps are started from callbacks of the held step, so disposing it also keeps the
        // rest of the chain from starting.
        disposable?.dispose()
    }
}
