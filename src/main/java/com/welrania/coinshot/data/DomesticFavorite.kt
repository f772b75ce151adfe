/*
 * Holds one saved entry. Only type is required; every other field, including seq, may be null.
 */
package com.welrania.coinshot.data

data class DomesticFavorite(
    val seq: Long?,
    val user_seq: Long?,
    val type: String,
    val alias: String?,
    val bank_code: String?,
    val bank_name: String?,
    val account_number: String?,
    val account_holder_name: String?,
    val withdraw_seq: Long?
)
