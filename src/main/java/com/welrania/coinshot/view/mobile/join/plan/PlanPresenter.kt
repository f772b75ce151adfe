/*
 * Presenter contract for the plan screen: two plan loads plus disposal.
 */
package com.welrania.coinshot.view.mobile.join.plan

import com.welrania.coinshot.comm.ValueCallback2

interface PlanPresenter : ValueCallback2<PlanView>{
    fun loadSignupPlans()
    fun loadChangePlans()
    fun dispose()
}
