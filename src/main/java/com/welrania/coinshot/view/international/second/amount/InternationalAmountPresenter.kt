/*
 * Declares the presenter contract for the international amount screen, tied through LoadCallback
 * to InternationalAmountView. It covers setting up wallet and spinner data, loading bank info by
 * code, running and saving fee calculations, reacting to amount edits, requesting the transfer,
 * and clearing the amount.
 */
package com.welrania.coinshot.view.international.second.amount

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.Calculate
import com.welrania.coinshot.data.SpinnerData
import com.welrania.coinshot.data.Transaction
import com.welrania.coinshot.data.WalletInfo

interface InternationalAmountPresenter : LoadCallback<InternationalAmountView> {

    fun setWalletInfo(walletInfo: WalletInfo)
    fun setSpinnerData(spinnerData: List<SpinnerData>)
    fun loadBankInfo(bankCode: String)
    fun loadCalculation()
    fun getTransaction(): Transaction
    fun requestTransfer()
    fun onSendAmountChanged(s: String)
    fun showCalculateResult(result: Calculate)
    fun refreshRemittanceFee()
    fun onCalculateChanged(calculate: Calculate)
    fun saveCalculate(calculate: Calculate)
    /**
     * Takes the foreign and KRW amounts together, so both sides of a conversion are updated in one
     * call.
     */
    fun updateAmounts(foreignAmount: Double, krwAmount: Double)
    fun updateCalculate(calculate: Calculate)
    /**
     * A nullable Boolean, so callers must handle a null answer as well as true and false.
     */
    fun isDialogOpen(): Boolean?
    fun clearAmount()
}
