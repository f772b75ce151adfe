/*
 * Contract for the withdraw screen's presenter: it loads wallet info, holds the balance,
 * auto-debit state and withdraw amount bounds, and submits the withdrawal, typed through
 * ValueCallback2 on WithdrawView.
 */
package com.welrania.coinshot.view.mobile.join.pay.withdraw

import com.welrania.coinshot.comm.ValueCallback2
import com.welrania.coinshot.data.AutoDebitAccount
import java.util.ArrayList

interface WithdrawPresenter : ValueCallback2<WithdrawView> {
    fun loadWalletInfo()
    fun getWalletInfo()
    fun setBalance(balance: Double)
    fun refreshView()
    /**
     * Takes the charge and transfer flags together with the account's verification, bank code and
     * nullable account number.
     */
    fun setAutoDebitState(charge_active: Boolean, transfer_active: Boolean, verified: Boolean, bank_code: String, account: Long?)
    fun getAutoDebitAccounts(): ArrayList<AutoDebitAccount>?
    fun setMinimumAmount(minimumAmount: Double?, amount: Long)
    fun setMaximumAmount(maximumAmount: Double?, amount: Long)

    fun requestAutoDebitAccounts()
    fun submitWithdraw()

}
