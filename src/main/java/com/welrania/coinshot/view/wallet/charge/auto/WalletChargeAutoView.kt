/*
 * Callbacks that push the amount range, the account list, the selected account seq and the
 * auto-charge controls' visibility to the charge screen.
 */
package com.welrania.coinshot.view.wallet.charge.auto

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.AutoDebitAccount

/**
 * @brief Auto Debit Wallet charge View interface
 */

interface WalletChargeAutoView : LoadCallback<WalletChargeAutoPresenter> {
    fun setAmountRange(min: Long, max: Long)
    fun showAutoDebitAccounts(accounts: java.util.ArrayList<AutoDebitAccount>, s1: String?)
    fun setWithdrawSeq(seq: Long)
    fun setAutoChargeVisible(visible: Boolean)
}
