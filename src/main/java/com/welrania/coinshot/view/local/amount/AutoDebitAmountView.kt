/*
 * Callbacks that the presenter drives: it pulls the transaction type through getType and pushes
 * wallet info, bank list, transaction key, saved transaction, selected account, account
 * availability, error codes and loading state.
 */
package com.welrania.coinshot.view.local.amount

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.AutoDebitAccount
import com.welrania.coinshot.data.CodeName
import com.welrania.coinshot.data.DomesticTransaction
import com.welrania.coinshot.data.WalletInfo

interface AutoDebitAmountView: LoadCallback<AutoDebitAmountPresenter> {

    fun getType(): String

    fun onSeqSaved()

    /**
     * Receives the message of the first violation from an HTTP error body.
     */
    fun showErrorCode(code: String)

    fun showBankList(lst: ArrayList<CodeName>)

    fun showTransactionKey(key: String)

    fun hideLoading()

    fun showWalletInfo(walletInfo: WalletInfo)

    fun onPostComplete()

    fun showTransactionSaved(data: DomesticTransaction)

    fun showSelectedAccount(account: AutoDebitAccount)

    fun setHasAvailableAccount(hasAccount: Boolean)
}
