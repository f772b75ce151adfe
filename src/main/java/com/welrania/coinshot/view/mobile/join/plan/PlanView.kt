/*
 * View contract for the plan screen, adding showPlans for loaded plan entries.
 */
package com.welrania.coinshot.view.mobile.join.plan

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.CodeName

interface PlanView : LoadCallback<PlanPresenter> {
    fun showPlans( list : ArrayList<CodeName>)
}
