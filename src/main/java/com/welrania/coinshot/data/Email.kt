package com.welrania.coinshot.data

/**
 * Body of the password reset mail request: the address the mail goes to.
 */
data class Email(
    val email: String
)
