/*
 * Data class of three nullable Long amounts and one nullable method string.
 */
package com.welrania.coinshot.data

data class WalletCashCalculate(
    val amount: Long?,
    val fee: Long?,
    val wallet_load: Long?,
    val method: String?
)
