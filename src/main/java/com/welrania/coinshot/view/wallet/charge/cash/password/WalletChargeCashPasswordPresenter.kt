/*
 * Actions the PIN screen forwards to its presenter: digit entry, clearing, submission and release,
 * plus the ValueCallback2 view handoff.
 */
package com.welrania.coinshot.view.wallet.charge.cash.password

import com.welrania.coinshot.comm.ValueCallback2

interface WalletChargeCashPasswordPresenter: ValueCallback2<WalletChargeCashPasswordView> {
    
    fun release()
    
    fun clearPin()
    
    fun inputDigit(value: String)
    
    fun submitPin()
}
