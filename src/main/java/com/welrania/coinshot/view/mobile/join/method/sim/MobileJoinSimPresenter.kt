/*
 * Presenter contract for the USIM method screen: send the choice, then cancel the request.
 */
package com.welrania.coinshot.view.mobile.join.method.sim

import com.welrania.coinshot.comm.ValueCallback2

interface MobileJoinSimPresenter : ValueCallback2<MobileJoinSimView> {

    fun putMethod(method : String)
    fun detach()
}
