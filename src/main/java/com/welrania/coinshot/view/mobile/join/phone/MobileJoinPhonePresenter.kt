package com.welrania.coinshot.view.mobile.join.phone

import com.welrania.coinshot.comm.BasePresenter

/**
 * Loads the manufacturer list, submits the chosen code, and release cancels the latest request.
 */
interface MobileJoinPhonePresenter: BasePresenter<MobileJoinPhoneView> {
    fun loadManufactures()
    fun submitManufacture(code: String)
    fun release()
}
