/*
 * Requests the method screen makes of its presenter: check signup state, list methods, submit a
 * choice, release requests.
 */
package com.welrania.coinshot.view.mobile.join.method

import com.welrania.coinshot.comm.ValueCallback2

interface MobileJoinMethodPresenter : ValueCallback2<MobileJoinMethodView> {

    fun loadMethodList()

    fun dispose()

    fun getMvno()

    fun putMethod(method: String)
}
