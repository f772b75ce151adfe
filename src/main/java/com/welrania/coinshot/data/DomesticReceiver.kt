/*
 * Holds one bank receiver record, where only bank_code may be null.
 */
package com.welrania.coinshot.data

data class DomesticReceiver(
    val seq: Long,
    val bank_code: String?,
    val bank_name: String,
    val account_number: String,
    val account_holder_name: String
)
