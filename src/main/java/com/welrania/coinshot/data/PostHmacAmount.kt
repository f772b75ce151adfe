/*
 * Mutable pair of nullable amount and device strings.
 */
package com.welrania.coinshot.data

data class PostHmacAmount(
    var amount: String?,
    var device: String?
)
