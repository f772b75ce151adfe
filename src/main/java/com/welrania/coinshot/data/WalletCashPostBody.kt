/*
 * Immutable value of amount, password and galaxia_payment_method, all nullable.
 */
package com.welrania.coinshot.data

data class WalletCashPostBody(
    val amount: Long?,
    val password: String?,
    val galaxia_payment_method: String?
)
