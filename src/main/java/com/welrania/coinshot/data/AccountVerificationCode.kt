/*
 * Groups a verification code with an optional account number and sequence number.
 */
package com.welrania.coinshot.data

data class AccountVerificationCode(
    val code:String,
    val account_number:String?,
    val seq:Int?
)
