/*
 * Screen callbacks the refund presenter drives; showWalletInfo receives the looked-up wallet.
 */
package com.welrania.coinshot.view.wallet.setting.refund

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.WalletInfo

interface RefundView : LoadCallback<RefundPresenter> {
    fun showWalletInfo(info: WalletInfo)
}
