/*
 * View side of the plan list: receives the presenter and displays the loaded plans.
 */
package com.welrania.coinshot.view.mobile.charge.list

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.MvnoPlan

interface ChargeListView : LoadCallback<ChargeListPresenter> {

    fun showPlans(list: ArrayList<MvnoPlan>)

}
