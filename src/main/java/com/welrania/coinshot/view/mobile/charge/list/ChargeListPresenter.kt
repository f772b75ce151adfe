/*
 * Contract for loading a plan list for a view and cancelling the load still pending.
 */
package com.welrania.coinshot.view.mobile.charge.list

import com.welrania.coinshot.comm.ValueCallback2

interface ChargeListPresenter : ValueCallback2<ChargeListView> {

    fun requestPlans(isPlanChange: Boolean)

    fun cancel()

}
