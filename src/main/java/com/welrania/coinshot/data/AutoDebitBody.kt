/*
 * Request body carrying a password and a language, either of which may be null.
 */
package com.welrania.coinshot.data

data class AutoDebitBody(
    val password: String?,
    val language: String?
) {
}
