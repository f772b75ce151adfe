/*
 * Declares how the detail screen requests one history record and cancels that request.
 */
package com.welrania.coinshot.view.wallet.detail

import com.welrania.coinshot.comm.ValueCallback2

interface WalletHistoryDetailPresenter : ValueCallback2<WalletHistoryDetailView> {
    fun getWalletHistoryDetail( seq : Long )
    fun dispose()
}
