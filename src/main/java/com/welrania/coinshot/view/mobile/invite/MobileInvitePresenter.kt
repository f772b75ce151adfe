/*
 * Presenter contract: the ValueCallback2 view callback plus dispose.
 */
package com.welrania.coinshot.view.mobile.invite

import com.welrania.coinshot.comm.ValueCallback2

interface MobileInvitePresenter : ValueCallback2<MobileInviteView> {
    fun dispose()
}
