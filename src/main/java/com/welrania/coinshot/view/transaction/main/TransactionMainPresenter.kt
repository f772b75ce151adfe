/*
 * Declares the three requests the transaction main screen asks its presenter to make.
 */
package com.welrania.coinshot.view.transaction.main

import com.welrania.coinshot.comm.ValueCallback2

interface TransactionMainPresenter: ValueCallback2<TransactionMainView> {
    fun loadAutoDebitAccounts()
    fun getWalletInfo()
    fun getTransactionCheck()
}
