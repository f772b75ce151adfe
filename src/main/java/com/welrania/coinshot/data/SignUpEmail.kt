/*
 * Holds the email, password and language sent for an email sign-up.
 */
package com.welrania.coinshot.data

data class SignUpEmail(
        val email: String,
        val password: String,
        val language: String
)
