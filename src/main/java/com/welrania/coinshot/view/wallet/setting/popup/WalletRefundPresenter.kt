package com.welrania.coinshot.view.wallet.setting.popup

import com.welrania.coinshot.comm.BasePresenter

/**
 * Presenter for the refund account popup. The activity calls dispose() from onDestroy.
 */
interface WalletRefundPresenter : BasePresenter<WalletRefundView> {
    fun dispose()
}
