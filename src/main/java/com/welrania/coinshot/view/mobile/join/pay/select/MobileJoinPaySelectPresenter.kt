/*
 * Presenter contract for the payment-type screen; it adds only detach for releasing work.
 */
package com.welrania.coinshot.view.mobile.join.pay.select

import com.welrania.coinshot.comm.ValueCallback2

interface MobileJoinPaySelectPresenter : ValueCallback2<MobileJoinPaySelectView> {
    fun detach()
}
