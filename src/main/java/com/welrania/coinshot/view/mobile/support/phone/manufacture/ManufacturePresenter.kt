/*
 * Presenter contract for the manufacturer screen: loading the list and teardown.
 */
package com.welrania.coinshot.view.mobile.support.phone.manufacture

import com.welrania.coinshot.comm.ValueCallback2

interface ManufacturePresenter: ValueCallback2<ManufactureView> {
    fun loadManufacturers()
    fun detach()
}
