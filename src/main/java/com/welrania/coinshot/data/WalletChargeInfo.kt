/*
 * Holds two optional ChargeInfo entries, welcome and virtual, as an immutable value.
 */
package com.welrania.coinshot.data

data class WalletChargeInfo(
    val welcome: ChargeInfo?,
    val virtual: ChargeInfo?
) {
    /**
     * Both entries share this type; amount here is a nullable Int.
     */
    data class ChargeInfo(
        val available: Boolean?,
        val issued: Boolean?,
        val welcome_account: String?,
        val bank_code: String?,
        val account_number: String?,
        val account_name: String?,
        val amount: Int?,
        val expire: String?
    )
}
