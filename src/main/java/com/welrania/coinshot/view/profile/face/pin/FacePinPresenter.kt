/*
 * Presenter contract for the PIN pad: digit input, deletion, cancel and teardown.
 */
package com.welrania.coinshot.view.profile.face.pin

import com.welrania.coinshot.comm.ValueCallback2

interface FacePinPresenter: ValueCallback2<FacePinView> {

    fun close()

    fun inputDigit(digit: String)

    fun deleteDigit()

    fun cancel()

}
