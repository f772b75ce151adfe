/*
 * Presenter contract for the bank charge screen: view callback plus teardown.
 */
package com.welrania.coinshot.view.wallet.charge.bank

import com.welrania.coinshot.comm.ValueCallback2

interface BankChargePresenter: ValueCallback2<BankChargeView> {
    fun destroy()
}
