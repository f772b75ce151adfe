/*
 * Lets the newer waiting screen hand over its view, fetch the signup and cancel it.
 */
package com.welrania.coinshot.view.mobile.join.complete.second.awaiting.new_

import com.welrania.coinshot.comm.ValueCallback2

interface MobileJoinAwaitingPresenter : ValueCallback2<MobileJoinAwaitingView>{

    fun dispose()

    fun getMvnoSignup()
}
