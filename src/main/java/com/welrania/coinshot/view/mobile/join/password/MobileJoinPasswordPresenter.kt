/*
 * Declares the calls the PIN screen makes on its presenter: keypad input, cancel and detach.
 */
package com.welrania.coinshot.view.mobile.join.password

import com.welrania.coinshot.comm.ValueCallback2

interface MobileJoinPasswordPresenter: ValueCallback2<MobileJoinPasswordView> {
    fun detachView()
    fun cancelInput()
    fun inputDigit(digit: String)
    fun deleteDigit()
}
