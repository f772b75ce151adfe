/*
 * Presenter contract for the USIM step: it submits a code, cancels pending requests and loads the
 * profile.
 */
package com.welrania.coinshot.view.mobile.join.pickup.issuance.getusim

import com.welrania.coinshot.comm.ValueCallback2

interface GetUsimPresenter : ValueCallback2<GetUsimView> {
    fun submitUsimCode(usim: String)
    fun cancelRequest()
    fun loadUserProfile()
}
