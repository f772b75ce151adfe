/*
 * Declares the calls a charge screen makes on its presenter, which also receives a
 * WalletChargeView back through onResult.
 */
package com.welrania.coinshot.view.wallet.charge.virtual

import com.welrania.coinshot.comm.ValueCallback2

interface WalletChargePresenter: ValueCallback2<WalletChargeView> {

    fun dispose()

    fun getWalletInfo()

    fun loadChargeInfo()

    fun postCharge(amount: Long)
}
