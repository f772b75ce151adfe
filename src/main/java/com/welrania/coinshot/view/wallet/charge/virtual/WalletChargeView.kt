/*
 * Lists what the charge presenter pushes to its screen: charge limits, completion and the virtual
 * account details.
 */
package com.welrania.coinshot.view.wallet.charge.virtual

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.WalletChargeInfo

interface WalletChargeView: LoadCallback<WalletChargePresenter> {

    fun showChargeLimits(min: Long, max: Long)

    fun onChargeComplete()

    fun showVirtualInfo(virtualInfo: WalletChargeInfo.ChargeInfo)
}
