/*
 * Actions the charge screen asks for: load data, change plan, release.
 */
package com.welrania.coinshot.view.mobile.charge

import com.welrania.coinshot.comm.ValueCallback2

interface MobileChargePresenter : ValueCallback2<MobileChargeView> {

    fun getMvno()
    fun getMvnoPlanChange()
    fun release()
}
