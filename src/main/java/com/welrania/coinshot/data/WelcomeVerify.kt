/*
 * Bundles account, bank_code, purpose and an optional account_holder_name as immutable values.
 */
package com.welrania.coinshot.data

data class WelcomeVerify(
    val account: String,
    val bank_code: String,
    val account_holder_name: String?,
    val purpose: String
)
