/*
 * Screen contract the presenter calls to display the member's name.
 */
package com.welrania.coinshot.view.mobile.join.pickup.issuance.getusim

import com.welrania.coinshot.comm.LoadCallback

interface GetUsimView: LoadCallback<GetUsimPresenter> {
    fun showUserName(name: String)
}
