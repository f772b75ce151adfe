/*
 * Carries four read-only, nullable recipient fields, with remittance_method_seq as Long?.
 */
package com.welrania.coinshot.data

data class PaynetRecipientPost(
    val remittance_method_seq: Long?,
    val last_name: String?,
    val phone: String?,
    val country: String?
)
