/*
 * View contract that lets the presenter hide unavailable cash charge options.
 */
package com.welrania.coinshot.view.wallet.charge.cash.select

import com.welrania.coinshot.comm.LoadCallback

interface WalletChargeCashSelectView : LoadCallback<WalletChargeCashSelectPresenter> {
    fun hideCvsOption()
    fun hideAtmOption()
}
