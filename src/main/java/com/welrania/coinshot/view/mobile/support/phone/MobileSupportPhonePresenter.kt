/*
 * Presenter for the device-support screen; dispose releases any held subscription.
 */
package com.welrania.coinshot.view.mobile.support.phone

import com.welrania.coinshot.comm.ValueCallback2

interface MobileSupportPhonePresenter: ValueCallback2<MobileSupportPhoneView> {
    fun dispose()
}
