/*
 * Lists the callbacks AmountPresenterImpl uses on the amount screen. The presenter reads the
 * current transaction and dialog state from it, pushes calculation, wallet and purpose results
 * into it, and reports field or side errors through it. Through LoadCallback's onItem the
 * presenter registers itself.
 */
package com.welrania.coinshot.view.international.second.amount.uzbek

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.Calculate
import com.welrania.coinshot.data.SpinnerData
import com.welrania.coinshot.data.Transaction
import com.welrania.coinshot.data.WalletInfo

interface AmountView: LoadCallback<AmountPresenter> {

    fun onPurposeSaved()
    fun getTransaction(): Transaction
    fun onComplexAmountSaved(calculate: Calculate)
    fun showWalletInfo(walletInfo: WalletInfo)
    fun showCalculate(calculateBody: Calculate)
    fun showSendingAmountError(localizedMessage: String)
    fun showReceivingAmountError(localizedMessage: String)
    fun showKrwCalculateError()
    fun showForeignCalculateError()
    fun applyKrwCalculate(calculate: Calculate)
    fun applyForeignCalculate(calculate: Calculate)
    /**
     * Only false lets the presenter open the limit dialog; null and true both suppress it.
     */
    fun isDialogOpen() : Boolean?
    fun showMaxAmounts(krwMax: Double, currencyMax: Double)
    fun clearErrors()
    fun showPurposeList(purposes: List<SpinnerData>)
}
