/*
 * Contract the history screen uses to load, reset and detach its paged transfer list.
 */
package com.welrania.coinshot.view.international.history

import com.welrania.coinshot.comm.ValueCallback2

interface InternationalHistoryPresenter : ValueCallback2<InternationalHistoryView> {
    fun loadPage(page: Int)
    fun resetPage()
    fun detachView()
}
