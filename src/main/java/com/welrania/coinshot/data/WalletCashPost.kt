/*
 * Immutable value of barcode, expire_dt and amount, each possibly null.
 */
package com.welrania.coinshot.data

data class WalletCashPost(
    val barcode: String?,
    val expire_dt: String?,
    val amount: Long?
)
