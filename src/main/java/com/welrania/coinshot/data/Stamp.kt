/*
 * Holds a stamp count with optional half and full discount flags and status strings.
 */
package com.welrania.coinshot.data

data class Stamp (
        val stamp_count: Int,
        val active_half_discount: Boolean?,
        val active_full_discount: Boolean?,
        val half_discount_status: String?,
        val full_discount_status: String?
)
