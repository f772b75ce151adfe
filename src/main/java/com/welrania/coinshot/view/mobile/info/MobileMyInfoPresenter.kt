/*
 * Presenter contract: fetch the account record and release that request.
 */
package com.welrania.coinshot.view.mobile.info

import com.welrania.coinshot.comm.ValueCallback2

interface MobileMyInfoPresenter : ValueCallback2<MobileMyInfoView> {
    fun dispose()
    fun getMvno()
}
