/*
 * Immutable data class of seven non-null strings, with generated equality, copy and destructuring.
 */
package com.welrania.coinshot.data

data class VerifiedAccount(
    val bank_code_std:String,
    val bank_name:String,
    val account_num:String,
    val account_holder_name:String,
    val account_holder_name_user_input:String,
    val created_at:String,
    val masked_account_number:String


)
