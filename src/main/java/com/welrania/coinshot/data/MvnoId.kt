/*
 * Holds one identity document; only id_type and id_number are non-null.
 */
package com.welrania.coinshot.data

data class MvnoId(
    val id_type: String,
    val id_number: String,
    val issue_date: String?,
    val stay_duration: String?,
    val birthday: String?,
    val front_filename: String?
)
