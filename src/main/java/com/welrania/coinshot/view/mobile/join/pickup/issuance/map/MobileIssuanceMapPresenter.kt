/*
 * Presenter contract for the franchise map screen; it adds dispose to ValueCallback2.
 */
package com.welrania.coinshot.view.mobile.join.pickup.issuance.map

import com.welrania.coinshot.comm.ValueCallback2

interface MobileIssuanceMapPresenter: ValueCallback2<MobileIssuanceMapView> {
    fun dispose()
}
