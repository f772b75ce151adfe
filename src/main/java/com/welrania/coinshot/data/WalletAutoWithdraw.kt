/*
 * Data class pairing a nullable auto_withdraw flag with a nullable withdraw_seq number.
 */
package com.welrania.coinshot.data

data class WalletAutoWithdraw(
    val auto_withdraw: Boolean?,
    val withdraw_seq:Long?
)
