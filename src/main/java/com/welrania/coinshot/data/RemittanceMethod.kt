/*
 * Serializable record of one remittance method: its country, currency, partner, processor, whether
 * the fee is included, and the min to max amount it allows.
 */
package com.welrania.coinshot.data

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

/**
 * Jackson skips JSON properties not listed here instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class RemittanceMethod(
    val seq: Int,
    val create_dt: String,
    val code: String,
    val name: String,
    val active: Boolean,
    val country: String,
    val partner_code: Int,
    val currency: String,
    val type: String,
    val min: Double,
    val max: Double,
    val processor_seq: Int,
    val fee_included: Boolean
) : Serializable {
}
