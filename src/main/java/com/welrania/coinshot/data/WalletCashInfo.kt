/*
 * Holds cash details as an immutable value; every property is nullable, and one nested limit type
 * is reused by both cvslimit and atmlimit.
 */
package com.welrania.coinshot.data

data class WalletCashInfo(
    val available: Boolean?,
    val atm: Boolean?,
    val cvs: Boolean?,
    val message: String?,
    val cvslimit: WalletChargeCashLimit?,
    val atmlimit: WalletChargeCashLimit?,
    val issued: Boolean?,
    val method: String?,
    val barcode: String?,
    val expire_dt: String?,
    val amount: Long?
) {
    data class WalletChargeCashLimit(
        val method: String?,
        val min: Long?,
        val max: Long?,
        val daily_max: Long?,
        val fee: Long?
    )
}
