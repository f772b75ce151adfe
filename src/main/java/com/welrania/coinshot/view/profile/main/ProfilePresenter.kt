package com.welrania.coinshot.view.profile.main

import com.welrania.coinshot.comm.ValueCallback2

/**
 * release() drops every in-flight request and is called from onDestroy.
 */
interface ProfilePresenter : ValueCallback2<ProfileView> {
    fun loadProfile()
    fun loadAccountVerification()
    fun release()
}
