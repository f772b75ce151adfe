/*
 * Receives its presenter through the inherited callback and renders one loaded
 * WalletHistoryDetail.
 */
package com.welrania.coinshot.view.wallet.detail

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.WalletHistoryDetail

interface WalletHistoryDetailView : LoadCallback<WalletHistoryDetailPresenter> {
    fun showDetail( data :WalletHistoryDetail)
}
