/*
 * Declares what the amount screen's view can ask its presenter to do: load purposes and wallet
 * data, recalculate amounts, save purpose and amount, and release pending work.
 */
package com.welrania.coinshot.view.international.second.amount.uzbek

import com.welrania.coinshot.comm.ValueCallback2
import com.welrania.coinshot.data.SpinnerData

interface AmountPresenter: ValueCallback2<AmountView> {
    fun setPurposeList(purposeList: List<SpinnerData>)
    fun calculateAmount(sendingAmount: Double, receivingAmount: Double, mode: Int, isInputting: String?)
    fun release()
    fun putPurpose(tid: String, purpose: String)
    fun putComplexAmount(sendingAmount: Double, tid: String)
    fun getWalletInfo()
}
