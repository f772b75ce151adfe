/*
 * Lets the done screen fetch sign-up data, cancel the fetch, and receive its view through
 * onResult.
 */
package com.welrania.coinshot.view.mobile.join.complete.second.done

import com.welrania.coinshot.comm.ValueCallback2

interface MobileSecondDonePresenter : ValueCallback2<MobileSecondDoneView> {
    fun dispose()
    fun getMvnoSignup()
}
