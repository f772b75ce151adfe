/*
 * Immutable value holding email and phone strings, either of which may be null.
 */
package com.welrania.coinshot.data

data class MvnoProfile(
    val email: String?,
    val phone: String?
)
