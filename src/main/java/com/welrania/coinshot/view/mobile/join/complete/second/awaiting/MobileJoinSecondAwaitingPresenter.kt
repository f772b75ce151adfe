/*
 * Lets the waiting screen hand over its view, fetch the signup and cancel that request.
 */
package com.welrania.coinshot.view.mobile.join.complete.second.awaiting

import com.welrania.coinshot.comm.ValueCallback2

interface MobileJoinSecondAwaitingPresenter : ValueCallback2<MobileJoinSecondAwaitingView>{

    fun dispose()

    fun getMvnoSignup()
}
