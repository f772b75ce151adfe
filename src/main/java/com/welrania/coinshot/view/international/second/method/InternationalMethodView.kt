/*
 * Lists the callbacks the presenter uses to drive the method screen: loading state, the summary,
 * enabling Next and showing each payment card.
 */
package com.welrania.coinshot.view.international.second.method

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.Transaction

interface InternationalMethodView: LoadCallback<InternationalMethodPresenter> {
    fun showContent()
    fun showLoading()
    fun showTransactionInfo(trans: Transaction)
    fun enableNextButton()
    fun showAutoDebitLayout()
    fun showBankLayout()
}
