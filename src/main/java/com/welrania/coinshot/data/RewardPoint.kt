/*
 * Serializable reward point balance with min and max bounds and a saving rate.
 */
package com.welrania.coinshot.data

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class RewardPoint(
    val point: Int,
    val min: Int,
    val max: Int,
    val saving_rate: Double
): Serializable
