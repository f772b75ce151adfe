/*
 * Declares the franchise requests a view can start or cancel, with ValueCallback2 typed to
 * IssuanceView.
 */
package com.welrania.coinshot.view.mobile.join.pickup.issuance

import com.welrania.coinshot.comm.ValueCallback2

interface IssuancePresenter : ValueCallback2<IssuanceView> {



    fun cancelRequest()

    fun requestFranchiseTypes()

    fun requestFranchiseList(type: String, region: String)
}
