/*
 * Presenter contract for the PIN keypad, with view rebinding through the inherited onResult.
 */
package com.welrania.coinshot.view.wallet.charge.password

import com.welrania.coinshot.comm.ValueCallback2

interface WalletPasswordPresenter : ValueCallback2<WalletPasswordView>
{
    fun release()

    fun deleteDigit()

    fun enterDigit(digit: String)

    fun confirm()
}
