/*
 * View contract for selection; showTransactionCheck receives the fetched costs and free-use
 * counts.
 */
package com.welrania.coinshot.view.transaction.select

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.TransactionCheck

interface TransactionSelectView : LoadCallback<TransactionSelectPresenter> {

	fun showTransactionCheck(data: TransactionCheck)
}
