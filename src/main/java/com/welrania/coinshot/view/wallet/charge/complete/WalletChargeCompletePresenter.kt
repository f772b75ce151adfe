/*
 * Loads wallet info for the charge-complete view and cancels that request on dispose.
 */
package com.welrania.coinshot.view.wallet.charge.complete

import com.welrania.coinshot.comm.ValueCallback2

interface WalletChargeCompletePresenter: ValueCallback2<WalletChargeCompleteView> {
    fun getWalletInfo()
    fun dispose();
}
