/*
 * View side of the charge-complete screen; it receives the fetched balance.
 */
package com.welrania.coinshot.view.wallet.charge.complete

import com.welrania.coinshot.comm.LoadCallback

interface WalletChargeCompleteView: LoadCallback<WalletChargeCompletePresenter> {
    fun showBalance(balance: Long)
}
