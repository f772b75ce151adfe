/*
 * Callbacks the settings presenter uses to push loaded wallet info and refund availability to the
 * screen.
 */
package com.welrania.coinshot.view.wallet.setting

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.WalletInfo

interface WalletSettingView : LoadCallback<WalletSettingPresenter> {
    fun showWalletInfo(info : WalletInfo)
    fun showRefundCount(available: Boolean)
}
