/*
 * Holds one domestic transaction record as immutable values, with nested withdraw and deposit
 * account details and an optional payment block.
 */
package com.welrania.coinshot.data

data class DomesticTransactionDetail(
    val seq: Long,
    val user_seq: Long,
    val type: String,
    val alias: String?,
    val key: String,
    val status: String,
    val amount: Int,
    val fee: Int,
    val deposit_amount: Int,
    val point_use: Int,
    val create_dt: String,
    val update_dt: String,
    val withdraw: Withdraw,
    val deposit: Deposit,
    val payment: Payment?,
    val withdraw_seq: Long
) {
    class Withdraw(
        val bank_code: String,
        val bank_name: String,
        val account_number: String
    )

    class Deposit(
        val bank_code: String,
        val bank_name: String,
        val account_number: String,
        val account_name: String
    )

    /**
     * Payment is the only nested part typed nullable, so code reading a record must handle its
     * absence.
     */
    class Payment(
        val user_seq: Long,
        val status: String,
        val create_dt: String
    )
}
