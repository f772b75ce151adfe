/*
 * Holds a product count and password for a purchase, with optional phone and message.
 */
package com.welrania.coinshot.data

data class StorePurchase(
    val phone: String?,
    val message: String?,
    val product_count: Int,
    val password: String
)
