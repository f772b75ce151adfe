/*
 * Immutable value grouping an ID card's type, number and nationality.
 */
package com.welrania.coinshot.data

data class RegisterIdCard (
        val type: String,
        val id_number: String,
        val nationality: String
)
