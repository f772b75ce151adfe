/*
 * Keypad actions for the PIN presenter: add, remove or clear digits, and detach.
 */
package com.welrania.coinshot.view.local.password

import com.welrania.coinshot.comm.ValueCallback2

interface LocalPasswordPresenter : ValueCallback2<LocalPasswordView> {
    fun detachView()
    fun clearInput()
    fun inputDigit(digit: String)
    fun deleteDigit()

}
