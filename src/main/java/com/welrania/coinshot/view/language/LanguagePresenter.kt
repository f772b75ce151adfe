/*
 * Defines the language screen's presenter: loading the language list and cancelling that load.
 */
package com.welrania.coinshot.view.language

import com.welrania.coinshot.comm.ValueCallback2

/**
 * Language MVP Presenter 계약.
 */
interface LanguagePresenter: ValueCallback2<LanguageView> {

    fun loadLanguages()

    fun dispose()
}
