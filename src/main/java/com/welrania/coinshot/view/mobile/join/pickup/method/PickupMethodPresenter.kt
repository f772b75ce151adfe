/*
 * Presenter contract for the pickup screen: view callbacks plus dispose.
 */
package com.welrania.coinshot.view.mobile.join.pickup.method

import com.welrania.coinshot.comm.ValueCallback2

interface PickupMethodPresenter : ValueCallback2<PickupMethodView> {
    fun dispose()
}
