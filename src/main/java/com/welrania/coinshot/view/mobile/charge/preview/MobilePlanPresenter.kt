/*
 * Presenter contract for the plan preview: loadPlans starts the plan fetch and dispose stops it.
 */
package com.welrania.coinshot.view.mobile.charge.preview

import com.welrania.coinshot.comm.ValueCallback2

interface MobilePlanPresenter : ValueCallback2<MobilePlanView> {
    fun loadPlans()
    fun dispose()
}
