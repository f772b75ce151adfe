/*
 * Holds a deposit's Int amount with bank, account, expiry and recipient strings, all non-null.
 */
package com.welrania.coinshot.data

data class DepositInfo(
    val amount: Int,
    val bank_name: String,
    val account_number: String,
    val account_name: String,
    val expire_dt: String,
    val recipient_name: String
)
