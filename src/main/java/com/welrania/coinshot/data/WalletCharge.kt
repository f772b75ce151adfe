/*
 * Immutable value of five nullable fields; withdraw_seq and amount are Long.
 */
package com.welrania.coinshot.data

data class WalletCharge(
    val withdraw_seq: Long?,
    val payment_method: String?,
    val amount: Long?,
    val password: String?,
    val signature: String?
)
