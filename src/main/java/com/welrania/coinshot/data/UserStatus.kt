/*
 * Mutable user status: a step number, a nullable signup status and name parts.
 */
package com.welrania.coinshot.data

data class UserStatus(
    var step: Int,
    var signup_status: String?,
    var name: String,
    var last_name: String,
    var first_name: String
)
