/*
 * Presenter contract for the payment-failed screen: it loads the signup state and releases its
 * subscription on detach.
 */
package com.welrania.coinshot.view.mobile.join.pay.complete

import com.welrania.coinshot.comm.ValueCallback2

interface MobileJoinPayFailPresenter : ValueCallback2<MobileJoinPayFailView> {
    fun getMvnoSignup()
    fun detach()
}
