/*
 * View side of the plan list, receiving the loaded plans to display.
 */
package com.welrania.coinshot.view.mobile.join.plan.list

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.MvnoPlan

interface PlanListView : LoadCallback<PlanListPresenter> {

    fun showPlans(plans: ArrayList<MvnoPlan>)

}
