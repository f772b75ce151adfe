/*
 * Presenter contract; onResult from ValueCallback2 rebinds the view and starts setup.
 */
package com.welrania.coinshot.view.mobile.join.phone.select

import com.welrania.coinshot.comm.ValueCallback2

interface MobileJoinPhoneSelectPresenter : ValueCallback2<MobileJoinPhoneSelectView> {
    fun dispose()
    fun loadUsedPhoneTypes()
}
