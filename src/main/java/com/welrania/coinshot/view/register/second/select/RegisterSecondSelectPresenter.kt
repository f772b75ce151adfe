package com.welrania.coinshot.view.register.second.select

import com.welrania.coinshot.comm.ValueCallback2

/**
 * Fetches the ID types for the stored language and hands them to its view; the screen calls
 * dispose when it is destroyed.
 */
interface RegisterSecondSelectPresenter : ValueCallback2<RegisterSecondSelectView> {
    fun loadIdTypes()
    fun dispose()
}
