/*
 * Declares the keypad actions the PIN screen forwards, plus cancelling its pending request.
 */
package com.welrania.coinshot.view.profile.pin.new_

import com.welrania.coinshot.comm.ValueCallback2

interface PinSettingPresenter : ValueCallback2<PinSettingView> {

    fun dispose()
    fun onResetPressed()
    fun onDigitPressed(num: String)
    fun onDeletePressed()
}
