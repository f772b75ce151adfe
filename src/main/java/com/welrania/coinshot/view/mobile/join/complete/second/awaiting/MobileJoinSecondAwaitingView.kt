/*
 * Lets the presenter register with the view and push the pickup type to it.
 */
package com.welrania.coinshot.view.mobile.join.complete.second.awaiting

import com.welrania.coinshot.comm.LoadCallback

interface MobileJoinSecondAwaitingView : LoadCallback<MobileJoinSecondAwaitingPresenter> {

    fun showWaitingStatus(type: String)

}
