/*
 * Presenter contract for selection: fetching the transaction check and detaching on destroy.
 */
package com.welrania.coinshot.view.transaction.select

import com.welrania.coinshot.comm.ValueCallback2

interface TransactionSelectPresenter : ValueCallback2<TransactionSelectView> {
	fun getTransactionCheck()
	fun detach()
}
