/*
 * Lists what the auto-debit charge screen asks of its presenter: loading wallet info and accounts,
 * reading the loaded accounts, charging, and teardown.
 */
package com.welrania.coinshot.view.wallet.charge.auto

import com.welrania.coinshot.comm.ValueCallback2
import com.welrania.coinshot.data.AutoDebitAccount

/**
 * @brief Auto Debit Wallet charge Presenter Interface
 */
interface WalletChargeAutoPresenter : ValueCallback2<WalletChargeAutoView> {
    fun getAutoDebitAccounts() : List<AutoDebitAccount>?
    fun loadWalletInfo()
    fun loadAutoDebitAccounts()
    fun requestCharge(wdwaSeq: Long, amount: Long)
    fun destroy()
}
