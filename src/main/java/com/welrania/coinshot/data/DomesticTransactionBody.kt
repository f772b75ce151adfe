/*
 * Groups transaction inputs whose properties are all nullable, so an instance can carry any
 * subset; amount is Long and point is Int.
 */
package com.welrania.coinshot.data

data class DomesticTransactionBody (
    val amount: Long?,
    val withdraw_seq: Long?,
    val point: Int?,
    val bank_code: String?,
    val bank_name: String?,
    val account_number: String?,
    val receive_withdraw_seq: Long?,
    val receive_domestic_transaction_seq: Long?,
    val type: String?,
    val type_method: String?
)
