/*
 * Contract for the withdraw screen that the presenter drives: loading indicators, wallet info, the
 * auto-charge switch, one auto-debit account or an empty state, signup results and connection
 * errors, typed through LoadCallback on WithdrawPresenter.
 */
package com.welrania.coinshot.view.mobile.join.pay.withdraw

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.AutoDebitAccount
import com.welrania.coinshot.data.MvnoSignupResponse
import com.welrania.coinshot.data.WalletInfo

interface WithdrawView : LoadCallback<WithdrawPresenter> {
    fun getWithdrawLimit(): Long

    fun showLoading()

    fun showSignupResult(response: MvnoSignupResponse)

    fun showSignupError(response: MvnoSignupResponse)

    fun showWalletInfo(info: WalletInfo)

    fun hideLoading()

    fun showAutoChargeResult(response: MvnoSignupResponse)

    fun setAutoChargeEnabled(enabled: Boolean)

    fun showAutoDebitAccount(account: AutoDebitAccount)

    /**
     * Empty-state counterpart of showAutoDebitAccount.
     */
    fun showAutoDebitEmpty()

    fun showConnectionError()
}
