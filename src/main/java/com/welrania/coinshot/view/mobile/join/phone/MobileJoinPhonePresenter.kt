/*
 * Actions the phone-manufacturer screen asks of its presenter: load the list, submit a code,
 * release requests.
 */
package com.welrania.coinshot.view.mobile.join.phone

import com.welrania.coinshot.comm.ValueCallback2

interface MobileJoinPhonePresenter: ValueCallback2<MobileJoinPhoneView> {
    fun loadManufactures()
    fun submitManufacture(code: String)
    fun release()
}
