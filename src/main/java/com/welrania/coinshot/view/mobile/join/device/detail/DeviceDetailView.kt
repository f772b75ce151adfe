/*
 * Callbacks through which the presenter hands the screen the fetched device detail and the plan
 * list with its placeholder text.
 */
package com.welrania.coinshot.view.mobile.join.device.detail

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.MvnoDeviceDetail
import com.welrania.coinshot.data.MvnoPlan

interface DeviceDetailView : LoadCallback<MobileDeviceDetailPresenter> {
    fun showDeviceDetail(detail: MvnoDeviceDetail)
    fun showPlans(
        plans: ArrayList<MvnoPlan>,
        selHolder: String
    )
}
