/*
 * Contract the inquiry screen uses to page, reset and cancel loading.
 */
package com.welrania.coinshot.view.support.ask

import com.welrania.coinshot.comm.ValueCallback2

interface AskPresenter :
    ValueCallback2<AskView> {
    fun dispose()

    fun clear()
    fun loadPage(page: Int)
}
