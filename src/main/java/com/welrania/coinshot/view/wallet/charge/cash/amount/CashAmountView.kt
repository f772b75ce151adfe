/*
 * Screen-side contract the presenter drives: show an error, the per-type cash limits, or a
 * calculated receipt.
 */
package com.welrania.coinshot.view.wallet.charge.cash.amount

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.WalletCashCalculate
import com.welrania.coinshot.data.WalletCashInfo

interface CashAmountView : LoadCallback<CashAmountPresenter> {
    fun showError(message: String)
    fun showCashLimit(data: WalletCashInfo)
    fun showCalculate(data: WalletCashCalculate)
}
