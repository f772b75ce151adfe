/*
 * Contract for a PIN pad presenter: digit entry, deletion, clearing, and disposing of pending
 * work.
 */
package com.welrania.coinshot.view.transaction.password

import com.welrania.coinshot.comm.ValueCallback2

interface PasswordPresenter: ValueCallback2<PasswordView> {
    fun clearPin()
    fun addDigit(num: String)
    fun deleteDigit()
    fun release()
}
