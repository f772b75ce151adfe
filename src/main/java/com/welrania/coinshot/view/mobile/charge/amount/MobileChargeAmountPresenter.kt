/*
 * Presenter contract for the amount screen, adding dispose to ValueCallback2.
 */
package com.welrania.coinshot.view.mobile.charge.amount

import com.welrania.coinshot.comm.ValueCallback2

interface MobileChargeAmountPresenter: ValueCallback2<MobileChargeAmountView> {
    fun dispose()
}
