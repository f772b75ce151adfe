/*
 * Presenter contract: the ValueCallback2 callbacks plus a destroy hook.
 */
package com.welrania.coinshot.view.transaction.detail

import com.welrania.coinshot.comm.ValueCallback2

interface TransactionDetailPresenter : ValueCallback2<TransactionDetailView> {
    fun destroy()
}
