/*
 * Data class holding the amount and method fields also found in WalletCashCalculate.
 */
package com.welrania.coinshot.data

data class WalletCashCalculateBody(
    val amount: Long?,
    val method: String?
)
