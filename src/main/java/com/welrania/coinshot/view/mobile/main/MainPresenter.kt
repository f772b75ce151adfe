/*
 * Presenter calls the mobile main screen makes; MobileMainActivity calls release() in onDestroy.
 */
package com.welrania.coinshot.view.mobile.main

import com.welrania.coinshot.comm.ValueCallback2

interface MainPresenter : ValueCallback2<MainView> {
    fun loadCodeList()
    fun getMvno()
    fun getMvnoSignup()
    fun release()
}
