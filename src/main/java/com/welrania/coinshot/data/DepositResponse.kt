/*
 * Holds one deposit result record. Every field is nullable, so absent values become null instead
 * of stopping construction.
 */
package com.welrania.coinshot.data

import java.io.Serializable

/**
 * Implements java.io.Serializable so Java object serialization can write whole instances; every
 * field type is itself serializable.
 */
data class DepositResponse(
    val seq: Int?,
    val recipient_seq: Int?,
    val cs_id: String?,
    val sending_amount: Double?,
    val receiving_amount: Double?,
    val sending_country: String?,
    val receiving_country: String?,
    val create_dt: String?,
    val expire_dt: String?,
    val recipient_name: String?,
    val deposit_amount: Double?,
    val sending_currency: String?,
    val receiving_currency: String?,
    val coinshot_fee: Double?,
    val from_fee: Double?,
    val tid: String?,
    val progress_id: String?,
    val fee_included: Boolean?,
    val withdraw_result: String?,
    val wallet_amount: Double?,
    val complex_amount: Double?
) : Serializable
