/*
 * Result of rechecking a user; every field is nullable, so any of them may be absent.
 */
package com.welrania.coinshot.data

data class UserRecheck(
    val service_available: Boolean?,
    val popup: Boolean?,
    val status: String?,
    val id_type: String?,
    val verification: AccountVerification?,
    val content: String?
)
