/*
 * Holds a date as separate year, month and day integers, plus an id_number string.
 */
package com.welrania.coinshot.data

data class FindAccountBody(
    val year: Int,
    val month: Int,
    val day: Int,
    val id_number: String
)
