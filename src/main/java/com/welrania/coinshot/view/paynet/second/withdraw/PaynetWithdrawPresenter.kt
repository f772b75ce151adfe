/*
 * Presenter contract for the withdrawal screen: loads wallet info and payment methods, sends the
 * chosen withdrawal and releases on teardown.
 */
package com.welrania.coinshot.view.paynet.second.withdraw

import com.welrania.coinshot.comm.ValueCallback2

interface PaynetWithdrawPresenter : ValueCallback2<PaynetWithdrawView> {
    fun getWalletInfo()

    fun loadPaymentMethods(transactionId: String)

    fun requestWithdrawal(transactionId: String, paymentMethod: String)

    fun withdrawWallet(transactionId: String)

    fun release()
}
