/*
 * Lists what the method screen asks of its presenter, each call keyed by transaction id, plus
 * release for teardown.
 */
package com.welrania.coinshot.view.international.second.method

import com.welrania.coinshot.comm.ValueCallback2

interface InternationalMethodPresenter: ValueCallback2<InternationalMethodView> {
    fun getTransactionInfo(tid: String)
    fun submitPayment(tid: String, method: String)
    fun confirmPayment(tid: String)
    fun loadSummary(tid: String)
    fun release()
}
