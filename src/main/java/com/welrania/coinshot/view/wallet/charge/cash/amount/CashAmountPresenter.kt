/*
 * Presenter contract for the cash charge amount screen: load limits, quote charges, cancel
 * requests.
 */
package com.welrania.coinshot.view.wallet.charge.cash.amount

import com.welrania.coinshot.comm.ValueCallback2

interface CashAmountPresenter: ValueCallback2<CashAmountView> {
    fun dispose()
    fun loadCashInfo()
    fun calculateCharge(amount: Long, method: String)
}
