/*
 * Describes one user's bank account; the class is Serializable so it can be passed whole.
 */
package com.welrania.coinshot.data

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

/**
 * Unknown JSON properties are skipped rather than making Jackson deserialization fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class BankAccount(
    val user_seq: Int,
    val bank_code: String,
    val bank_name: String,
    val account_number: String,
    val account_name: String
) : Serializable
