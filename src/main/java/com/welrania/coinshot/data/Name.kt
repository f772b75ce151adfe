/*
 * Mutable name record; defaults are empty, and only middle_name and phone accept null.
 */
package com.welrania.coinshot.data

data class Name(
    var first_name: String = "",
    var last_name: String = "",
    var middle_name: String? = "",
    var phone: String? = ""
)
