/*
 * Loads the list of languages from the server and hands it to the language screen. The request
 * runs on an IO thread and its results arrive on the main thread. The last emitted list is held
 * until completion, then shown on the view and stored in preferences. Errors are only logged and
 * leave the view unchanged.
 */
package com.welrania.coinshot.view.language

import android.content.Context

import com.welrania.coinshot.data.Language
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.PreferenceKey

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlin.jvm.internal.Ref

/**
 * Language MVP Presenter 구현체.
 */
class LanguagePresenterImpl(
        private val context: Context,
        private var view: LanguageView,
        private val service: RetrofitService
) : LanguagePresenter {

    private var subscription: Disposable? = null

    init { view.onItem(this) }

    override fun onResult(view: LanguageView) {
        this.view = view
        this.view.onStart2()
    }

    override fun loadLanguages() {
        // Starts as an empty list, so a request that completes without emitting shows and stores
        // an empty list. Any emission replaces it.
        val list = Ref.ObjectRef<List<Language>>().apply { element = ArrayList() }
        subscription = service.getLanguage()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { result -> list.element = result },
                        this::onLanguagesError,
                        { onLanguagesLoaded(list) })
    }

    override fun dispose() {
        subscription?.dispose()
    }

    private fun onLanguagesLoaded(list: Ref.ObjectRef<List<Language>>) {
        // The list is shown before it is saved, and both steps use the same final list.
        view.showLanguages(list.element)
        Logger.debug("get language list : ${list.element}")
        // 언어 list 저장
        PreferenceKey.LANGUAGE_LIST.saveLanguageList(context, list.element)
    }

    /**
     * The view is not told about the failure.
     */
    private fun onLanguagesError(e: Throwable) {
        Logger.debug("get language error : $e")
    }
}
