/*
 * Presenter contract the start screen calls to load, refresh and release data.
 */
package com.welrania.coinshot.view.main.start

import com.welrania.coinshot.comm.ValueCallback2

interface StartPresenter : ValueCallback2<StartView> {

    fun loadMainButtons()

    fun refresh()

    fun getWalletInfo()

    fun loadUserProfile()

    fun detach()

}
