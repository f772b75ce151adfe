/*
 * Presenter contract for the cash method screen: loading availability and disposing.
 */
package com.welrania.coinshot.view.wallet.charge.cash.select

import com.welrania.coinshot.comm.ValueCallback2

interface WalletChargeCashSelectPresenter : ValueCallback2<WalletChargeCashSelectView> {
    fun dispose()
    fun loadCashInfo()
}
