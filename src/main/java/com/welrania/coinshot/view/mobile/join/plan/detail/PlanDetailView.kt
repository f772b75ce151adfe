/*
 * Defines the view side the presenter drives; close() ends the screen.
 */
package com.welrania.coinshot.view.mobile.join.plan.detail

import com.welrania.coinshot.comm.LoadCallback

interface PlanDetailView : LoadCallback<PlanDetailPresenter> {
    
        fun close()
}
