/*
 * Presenter calls of the refund-method screen: load verified accounts, post a refund and release
 * requests.
 */
package com.welrania.coinshot.view.international.history.detail.refund

import com.welrania.coinshot.comm.ValueCallback2

interface RefundMethodPresenter: ValueCallback2<RefundMethodView> {
    fun loadAccounts()
    fun dispose()
    fun requestRefund(sequence: Int)
}
