/*
 * Wraps one nullable Double, so readers must handle a null wallet_amount.
 */
package com.welrania.coinshot.data

data class WalletAmount(
    val wallet_amount:Double?
)
