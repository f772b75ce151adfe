/*
 * Presenter contract for the history screen: paged loading, clearing the accumulated rows and
 * cancelling the request.
 */
package com.welrania.coinshot.view.local.history

import com.welrania.coinshot.comm.ValueCallback2

interface LocalHistoryPresenter: ValueCallback2<LocalHistoryView> {
    fun unsubscribe()
    fun clearItems()
    fun loadPage(page: Int) // page starts from 1
}
