/*
 * Receives the franchise types and lists the presenter loads, and its LoadCallback is typed to
 * IssuancePresenter.
 */
package com.welrania.coinshot.view.mobile.join.pickup.issuance

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.MvnoFranchise
import com.welrania.coinshot.data.MvnoFranchiseType

interface IssuanceView : LoadCallback<IssuancePresenter> {


    fun showFranchiseTypes(franchiseType: MvnoFranchiseType)
    fun showFranchiseList(franchises: ArrayList<MvnoFranchise>)
}
