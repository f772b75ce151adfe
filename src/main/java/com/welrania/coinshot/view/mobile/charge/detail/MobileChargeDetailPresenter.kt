/*
 * Presenter contract for the charge detail screen, adding dispose.
 */
package com.welrania.coinshot.view.mobile.charge.detail

import com.welrania.coinshot.comm.ValueCallback2

interface MobileChargeDetailPresenter : ValueCallback2 <MobileChargeDetailView> {
    fun dispose()
}
