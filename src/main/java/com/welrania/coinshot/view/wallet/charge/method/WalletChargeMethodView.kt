/*
 * Callbacks through which the presenter drives the charge-method screen: open a cash code page,
 * hide auto debit, record its registration.
 */
package com.welrania.coinshot.view.wallet.charge.method

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.WalletCashInfo

interface WalletChargeMethodView : LoadCallback<WalletChargeMethodPresenter> {


    fun showCashCode(data: WalletCashInfo)

    fun hideAutoDebitBanner()

    fun setAutoDebitRegistration(registered: Boolean, message: String?)
}
