/*
 * Declares the plan select, reset and release actions that the detail screen calls on its
 * presenter.
 */
package com.welrania.coinshot.view.mobile.join.plan.detail

import com.welrania.coinshot.comm.ValueCallback2

interface PlanDetailPresenter : ValueCallback2<PlanDetailView> {
    
        fun selectPlan(planType: String, planSeq: Long)
        
        fun resetPlan(planType: String, planSeq: Long)
        
        fun release()
}
