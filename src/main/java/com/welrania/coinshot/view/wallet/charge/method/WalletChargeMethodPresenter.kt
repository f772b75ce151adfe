/*
 * Operations the charge-method activity calls on its presenter, which also receives the view
 * through ValueCallback2.
 */
package com.welrania.coinshot.view.wallet.charge.method

import com.welrania.coinshot.comm.ValueCallback2

interface WalletChargeMethodPresenter : ValueCallback2<WalletChargeMethodView> {

    fun loadData()

    fun requestAutoDebit()

    fun release()

    fun loadCashInfo()
}
