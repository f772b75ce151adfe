/*
 * Presenter contract for the history screen: loading pages, clearing the list and releasing work.
 */
package com.welrania.coinshot.view.paynet.history

import com.welrania.coinshot.comm.ValueCallback2

interface PaynetHistoryPresenter :
        ValueCallback2<PaynetHistoryView> {
    fun loadHistoryPage(page: Int)
    fun clearHistory()
    fun dispose()
}
