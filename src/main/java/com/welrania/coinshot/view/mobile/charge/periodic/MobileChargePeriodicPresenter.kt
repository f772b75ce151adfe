/*
 * Requests that the periodic charge screen's presenter must serve, plus dispose to cancel those
 * still running.
 */
package com.welrania.coinshot.view.mobile.charge.periodic

import com.welrania.coinshot.comm.ValueCallback2

interface MobileChargePeriodicPresenter :
    ValueCallback2<MobileChargePeriodicView> {

    fun getMvno()
    fun getMvnoCharge()
    fun getMvnoPlanChange()
    fun dispose()
}
