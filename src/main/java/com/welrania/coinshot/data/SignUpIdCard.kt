/*
 * Holds ID-card sign-up details; the middle name and language may be null, the other fields may
 * not.
 */
package com.welrania.coinshot.data

data class SignUpIdCard(
        val type: String,
        val id_number: String,
        val password: String,
        val first_name: String,
        val last_name: String,
        val middle_name: String?,
        val language: String?
)
