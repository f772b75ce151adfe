/*
 * Calls the settings screen makes on its presenter: two loads, the auto-withdraw toggle, an
 * immediate account list read, and cancellation.
 */
package com.welrania.coinshot.view.wallet.setting

import com.welrania.coinshot.comm.ValueCallback2
import com.welrania.coinshot.data.AutoDebitAccount

interface WalletSettingPresenter : ValueCallback2<WalletSettingView> {
    fun loadWalletInfo()
    fun loadRefundInfo()

    fun setAutoWithdraw(enable : Boolean)

    fun getAutoDebitAccounts() : ArrayList<AutoDebitAccount>

    fun dispose()
}
