/*
 * Receives its presenter through onItem and renders the branch list, country grid and state
 * entries that presenter loads.
 */
package com.welrania.coinshot.view.support.branch

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.UzBranchParent

interface SupportBranchView: LoadCallback<SupportBranchPresenter> {

    fun showBranches(list: List<UzBranchParent>)

    fun showCountries(list: List<String>)

    fun showStates(list: List<String>)
}
