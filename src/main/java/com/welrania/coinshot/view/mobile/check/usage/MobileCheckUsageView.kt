/*
 * View contract with two displays for remaining plan data: one without a balance and one with it.
 */
package com.welrania.coinshot.view.mobile.check.usage

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.MvnoUserPlanRemain

interface MobileCheckUsageView : LoadCallback<MobileCheckUsagePresenter> {
    fun showFixedPlan(plan: MvnoUserPlanRemain)
    fun showUsagePlan(plan: MvnoUserPlanRemain)
}
