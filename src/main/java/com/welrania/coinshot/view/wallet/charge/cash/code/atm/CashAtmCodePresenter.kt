/*
 * Presenter contract for the ATM-code screen: view callback, cleanup, and showing the ATM guide.
 */
package com.welrania.coinshot.view.wallet.charge.cash.code.atm

import com.bumptech.glide.RequestManager
import com.welrania.coinshot.comm.ValueCallback2

interface CashAtmCodePresenter : ValueCallback2<CashAtmCodeView> {
    fun dispose()
    fun showAtmGuide(glideRequestManager: RequestManager, code: String)
}
