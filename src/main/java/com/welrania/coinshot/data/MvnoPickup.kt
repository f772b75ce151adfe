/*
 * Immutable value holder of seven pickup-related strings, each of which may be null.
 */
package com.welrania.coinshot.data

data class MvnoPickup(
    val type: String?,
    val receiver: String?,
    val franchisee_code: String?,
    val usim: String?,
    val phone: String?,
    val addr1: String?,
    val image_filename: String?
)
