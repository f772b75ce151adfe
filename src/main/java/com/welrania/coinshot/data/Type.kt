/*
 * Wraps a single type string that may be null.
 */
package com.welrania.coinshot.data

data class Type(
    val type: String?
)
