/*
 * Holds a bank code, account number and account name, with no user sequence.
 */
package com.welrania.coinshot.data

data class BankAccountBody(
    val bank_code:String,
    val account_number:String,
    val account_name:String
)
