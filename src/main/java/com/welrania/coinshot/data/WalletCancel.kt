/*
 * Data class pairing a nullable Long amount with a nullable va_number string.
 */
package com.welrania.coinshot.data

data class WalletCancel(
    val amount: Long?,
    val va_number: String?
)
