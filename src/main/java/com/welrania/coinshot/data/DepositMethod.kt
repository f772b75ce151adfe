/*
 * Holds a method name with a nullable withdraw_seq and password.
 */
package com.welrania.coinshot.data

data class DepositMethod(
    val method: String,
    val withdraw_seq: Long?,
    val password: String?
)
