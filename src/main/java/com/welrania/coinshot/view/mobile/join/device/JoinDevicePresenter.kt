/*
 * Contract the device-join screen uses to start loading its device list and to end that load when
 * the screen goes away.
 */
package com.welrania.coinshot.view.mobile.join.device

import com.welrania.coinshot.comm.ValueCallback2

interface JoinDevicePresenter : ValueCallback2<JoinDeviceView> {
    fun loadDeviceList()
    fun dispose()

}
