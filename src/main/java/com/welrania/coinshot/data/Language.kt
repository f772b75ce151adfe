/*
 * Immutable value of three non-null strings: code, name and url, compared by value.
 */
package com.welrania.coinshot.data

data class Language(
    val code: String,
    val name: String,
    val url: String
)
