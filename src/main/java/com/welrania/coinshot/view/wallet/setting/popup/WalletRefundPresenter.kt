/*
 * Presenter contract for the refund-account popup, adding dispose to ValueCallback2.
 */
package com.welrania.coinshot.view.wallet.setting.popup

import com.welrania.coinshot.comm.ValueCallback2

interface WalletRefundPresenter : ValueCallback2<WalletRefundView> {
    fun dispose()
}
