/*
 * Sending limits for one currency, each given both as a raw number and as a preformatted display
 * string.
 */
package com.welrania.coinshot.data

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

/**
 * Jackson skips JSON fields not listed here instead of failing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class SendingAmount(
    val currency: String,
    val min: Double,
    val max: Double,
    val daily_limit: Double,
    val min_formatted: String,
    val max_formatted: String,
    val daily_limit_formatted: String
): Serializable
