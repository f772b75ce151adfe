/*
 * Declares the wallet presenter's operations (transfer, paged and favourite loading, cancel,
 * clear) plus ValueCallback2's view hook.
 */
package com.welrania.coinshot.view.local.wallet

import com.welrania.coinshot.comm.ValueCallback2

// PRESENTER INTERFACE
interface WalletPresenter : ValueCallback2<WalletView> {

    fun sendTransfer(accountNum: String)
    fun loadReceivers(page: Int, key: String)
    fun loadFavorites()
    fun cancel()
    fun clear()

}
