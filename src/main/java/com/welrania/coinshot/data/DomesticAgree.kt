/*
 * Wraps one non-nullable Boolean, so a value must always be supplied.
 */
package com.welrania.coinshot.data

data class DomesticAgree(
    val agree_to_terms_of_domestic_transfer: Boolean
)
