/*
 * Pairs an optional phone number with an optional email; either may be null.
 */
package com.welrania.coinshot.data

data class EditInfo (
    val phone : String?,
    val email : String?
)
