/*
 * Presenter contract: load one transaction by key, or cancel loading.
 */
package com.welrania.coinshot.view.local.complete

import com.welrania.coinshot.comm.ValueCallback2

interface LocalCompletePresenter : ValueCallback2<LocalCompleteView> {
    fun loadTransaction(key: String)
    fun cancel()
}
