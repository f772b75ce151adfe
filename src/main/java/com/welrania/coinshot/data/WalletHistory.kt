/*
 * Describes one wallet history entry with method, amount, balance and nullable content and va_
 * fields.
 */
package com.welrania.coinshot.data

/**
 * created_at is passed up as title, so entries can share the WalletHistoryTitle type with
 * WalletHistoryHeader rows.
 */
data class WalletHistory(
    val seq: Long,
    val user_seq: Long,
    val wallet_seq: Long,
    val method: String,
    val amount: Long,
    val balance: Long,
    val created_at: String,
    val content: String?,
    val va_number: String?,
    val expire_dt: String?,
    val va_bank_name: String?
): WalletHistoryTitle(created_at)
