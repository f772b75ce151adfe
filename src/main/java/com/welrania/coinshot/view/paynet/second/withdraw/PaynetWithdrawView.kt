/*
 * View contract the withdrawal screen implements to show the wallet balance and limit and reveal
 * each payment-method card.
 */
package com.welrania.coinshot.view.paynet.second.withdraw

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.WalletInfo

interface PaynetWithdrawView : LoadCallback<PaynetWithdrawPresenter> {
    fun showWalletInfo(walletInfo: WalletInfo)

    fun showWalletLayout()

    fun showBankLayout()

    fun showAutoDebitLayout()
}
