/*
 * Presenter contract for the plan list: fetching plans and releasing the pending request.
 */
package com.welrania.coinshot.view.mobile.join.plan.list

import com.welrania.coinshot.comm.ValueCallback2

interface PlanListPresenter : ValueCallback2<PlanListView> {

    fun loadPlans()

    fun detachView()
}
