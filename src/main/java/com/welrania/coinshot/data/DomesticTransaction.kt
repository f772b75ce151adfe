/*
 * Describes one domestic transaction whose amount, fee, deposit_amount and point_use are Int,
 * while the bank fields, alias, fee_message, type_method and bank_list may be null.
 */
package com.welrania.coinshot.data

/**
 * Generated equals and copy use only these constructor properties and ignore any state in
 * DomesticTransactionParent, which receives create_dt.
 */
data class DomesticTransaction (
    val seq: Long,
    val user_seq: Long,
    val type: String,
    val alias: String?,
    val withdraw_seq: Long,
    val key: String,
    val status: String,
    val amount: Int,
    val fee: Int,
    val fee_message: String?,
    val deposit_amount: Int,
    val point_use: Int,
    val create_dt: String,
    val update_dt: String,

    val bank_code: String?,
    val bank_name: String?,
    val account_number: String?,
    val account_holder_name: String?,
    val type_method: String?,

    val bank_list: ArrayList<CodeName>?
) : DomesticTransactionParent(create_dt)
