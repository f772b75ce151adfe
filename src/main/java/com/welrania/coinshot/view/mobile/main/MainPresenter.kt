package com.welrania.coinshot.view.mobile.main

import com.welrania.coinshot.comm.BasePresenter

/**
 * Presenter for the mobile main screen.
 */
interface MainPresenter : BasePresenter<MainView> {
    fun loadCodeList()
    fun getMvno()
    fun getMvnoSignup()
    /**
     * Called from the activity's onDestroy.
     */
    fun release()
}
