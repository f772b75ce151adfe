/*
 * Lets the presenter register itself with the view and hand it the completed signup response.
 */
package com.welrania.coinshot.view.mobile.join.complete.second.awaiting.new_

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.MvnoSignupResponse

interface MobileJoinAwaitingView : LoadCallback<MobileJoinAwaitingPresenter> {
    fun showPlanDetails(item: MvnoSignupResponse)
}
