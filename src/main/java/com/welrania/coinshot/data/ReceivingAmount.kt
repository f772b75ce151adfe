/*
 * Serializable currency range with numeric min and max plus preformatted strings.
 */
package com.welrania.coinshot.data

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

/**
 * Jackson skips unknown JSON fields here instead of failing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ReceivingAmount(
    val currency: String,
    val min: Double,
    val max: Double,
    val min_formatted: String,
    val max_formatted: String
) : Serializable
