/*
 * Declares what an auto-debit amount screen can ask of its presenter: load wallet and account
 * data, create a transaction, and update that transaction's amount, sequence or type by its key.
 */
package com.welrania.coinshot.view.local.amount

import com.welrania.coinshot.comm.ValueCallback2
import com.welrania.coinshot.data.AutoDebitAccount

interface AutoDebitAmountPresenter: ValueCallback2<AutoDebitAmountView> {

    fun getWalletInfo()

    fun postTransaction()

    fun loadAutoDebitList()

    fun putAmount(amount: Long, key: String)

    fun putSeq(seq: Long, key: String)

    fun putType(method: String, amount: Long, key: String)

    fun getAvailableAccounts(): ArrayList<AutoDebitAccount>?
}
