/*
 * Wraps a single non-null language string in a value-compared data class.
 */
package com.welrania.coinshot.data

data class LanguageBody(
    val language : String
)
