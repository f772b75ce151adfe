/*
 * Callbacks the amount presenter uses to drive the screen: show computed amounts, reset fields to
 * zero, show or clear per-field errors, and expose the loaded transaction.
 */
package com.welrania.coinshot.view.paynet.second.amount

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.Calculate
import com.welrania.coinshot.data.Transaction

interface PaynetAmountView : LoadCallback<PaynetAmountPresenter> {
	fun showSendingError(msg: String)

	fun showReceivingError(msg: String)

	fun resetSendingAmount()

	fun showSendingAmount(response: Calculate)

	fun resetReceivingAmount()

	fun showReceivingAmount(response: Calculate)

	fun clearErrors()

	val transaction: Transaction?

	fun showTransaction(tran: Transaction)
}
