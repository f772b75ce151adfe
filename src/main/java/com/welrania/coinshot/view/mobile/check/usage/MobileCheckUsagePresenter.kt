/*
 * Presenter contract: loads the remaining plan data and cancels its pending request.
 */
package com.welrania.coinshot.view.mobile.check.usage

import com.welrania.coinshot.comm.ValueCallback2

interface MobileCheckUsagePresenter : ValueCallback2<MobileCheckUsageView> {
    fun dispose()
    fun loadPlanRemain()
}
