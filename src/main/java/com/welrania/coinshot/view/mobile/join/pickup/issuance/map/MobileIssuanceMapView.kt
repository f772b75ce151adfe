/*
 * View contract for the franchise map screen; it adds nothing to LoadCallback.
 */
package com.welrania.coinshot.view.mobile.join.pickup.issuance.map

import com.welrania.coinshot.comm.LoadCallback

interface MobileIssuanceMapView: LoadCallback<MobileIssuanceMapPresenter> {

}
