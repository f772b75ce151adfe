/*
 * Wraps one nullable welcome_info string in an immutable, content-compared data value.
 */
package com.welrania.coinshot.data

data class WelcomeUrl(
    val welcome_info: String?
)
