/*
 * Lets the presenter read which flow launched the screen, restyle the title and error area, and
 * reach the six PIN indicator boxes.
 */
package com.welrania.coinshot.view.profile.pin.new_

import android.widget.RelativeLayout

import com.welrania.coinshot.comm.LoadCallback

interface PinSettingView : LoadCallback<PinSettingPresenter> {

    fun isPinFlow(): Boolean
    fun isDomesticFlow(): Boolean
    fun isProfileFlow(): Boolean
    /**
     * The activity's implementation also resets the entry through its presenter after showing the
     * message.
     */
    fun showError(code: String)
    fun isInternationalFlow(): Boolean
    fun isStoreFlow(): Boolean
    fun showCreateStyle()
    fun isMvnoFlow(): Boolean
    fun isWalletFlow(): Boolean
    fun getPwd2Layout(): RelativeLayout
    fun getPwd1Layout(): RelativeLayout
    fun getPwd6Layout(): RelativeLayout
    fun getPwd5Layout(): RelativeLayout
    fun getPwd4Layout(): RelativeLayout
    fun getPwd3Layout(): RelativeLayout
    fun showConfirmTitle()
}
