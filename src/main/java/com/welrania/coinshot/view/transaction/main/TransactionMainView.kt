/*
 * Callbacks the presenter uses to push wallet, account and inquiry-count data into the screen.
 * onItem and onStart2 come from LoadCallback.
 */
package com.welrania.coinshot.view.transaction.main

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.AutoDebitAccount
import com.welrania.coinshot.data.TransactionCheck
import com.welrania.coinshot.data.WalletInfo

interface TransactionMainView: LoadCallback<TransactionMainPresenter> {
    fun showWalletInfo(info: WalletInfo)
    fun showAutoDebitAccounts(list: ArrayList<AutoDebitAccount>)
    fun showTransactionCheck(info: TransactionCheck)
}
