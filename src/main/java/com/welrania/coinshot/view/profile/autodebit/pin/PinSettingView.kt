/*
 * Screen flags; after a save, the presenter checks them to pick the next screen. isPin is read
 * only when all the others are false.
 */
package com.welrania.coinshot.view.profile.autodebit.pin

import com.welrania.coinshot.comm.LoadCallback

interface PinSettingView : LoadCallback<PinSettingPresenter> {
    fun isDomestic(): Boolean
    fun isInternational(): Boolean
    fun isStore(): Boolean
    fun isMvno(): Boolean
    fun isWallet(): Boolean
    fun isPin():Boolean
}
