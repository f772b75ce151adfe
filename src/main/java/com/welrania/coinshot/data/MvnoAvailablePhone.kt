/*
 * Describes one phone entry; every field, including seq and modal, may be null.
 */
package com.welrania.coinshot.data

data class MvnoAvailablePhone(
    val seq: Long?,
    val manufacturer: String?,
    val name: String?,
    val modal: String?,
    val usim_type: String?
)
