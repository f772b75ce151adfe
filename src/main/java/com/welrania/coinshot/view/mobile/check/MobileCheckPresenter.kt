/*
 * Presenter contract: loads the plan data and cancels its pending request.
 */
package com.welrania.coinshot.view.mobile.check

import com.welrania.coinshot.comm.ValueCallback2

interface MobileCheckPresenter : ValueCallback2<MobileCheckView> {
    fun dispose()
    fun getMvnoUserPlan()
}
