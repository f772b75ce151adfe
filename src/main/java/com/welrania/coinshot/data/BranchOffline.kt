/*
 * Holds a branch's title, address, weekday and weekend text and phone, each nullable.
 */
package com.welrania.coinshot.data

data class BranchOffline(
    val seq: Int?,
    val title: String?,
    val address: String?,
    val weekday: String?,
    val weekend: String?,
    val phone: String?
)
