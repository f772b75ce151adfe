/*
 * Presenter contract for the history screen, adding dispose to release its work.
 */
package com.welrania.coinshot.view.history

import com.welrania.coinshot.comm.ValueCallback2

interface HistoryPresenter : ValueCallback2<HistoryView>{
    fun dispose()
}
