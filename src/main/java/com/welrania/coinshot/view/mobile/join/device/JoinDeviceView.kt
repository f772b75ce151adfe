/*
 * Screen side of the device-join flow: it receives its presenter through onItem and displays the
 * loaded list.
 */
package com.welrania.coinshot.view.mobile.join.device

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.MvnoDeviceList

interface JoinDeviceView : LoadCallback<JoinDevicePresenter> {
    fun showDeviceList(mvnoDeviceList: MvnoDeviceList)
}
