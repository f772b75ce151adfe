/*
 * Presenter contract for the amount screen: load a transaction by sequence, recompute amounts,
 * submit by tid, and release work.
 */
package com.welrania.coinshot.view.paynet.second.amount

import com.welrania.coinshot.comm.ValueCallback2

interface PaynetAmountPresenter : ValueCallback2<PaynetAmountView> {
	fun loadSequence(sequence: Int)

	fun calculate(sendingAmount: Double, receivingAmount: Double, type: Int, currency: String)

	fun submitTransaction(tid: String)

	fun detach()
}
