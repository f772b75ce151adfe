/*
 * Holds amount, wallet_load, fee, method, status and approve_dt; every field is nullable, so
 * callers must handle missing values.
 */
package com.welrania.coinshot.data

data class WalletHistoryDetail(
    val seq: Long?,
    val amount: Int?,
    val wallet_load: Int?,
    val fee: Int?,
    val method: String?,
    val status: String?,
    val approve_dt: String?
)
