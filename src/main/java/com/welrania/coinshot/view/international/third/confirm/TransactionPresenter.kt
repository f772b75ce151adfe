/*
 * Presenter contract for fetching a transaction by tid and cancelling it.
 */
package com.welrania.coinshot.view.international.third.confirm

import com.welrania.coinshot.comm.ValueCallback2

interface TransactionPresenter : ValueCallback2<TransactionView> {
    fun dispose()
    fun getTransactionInfo(tid: String)
}
