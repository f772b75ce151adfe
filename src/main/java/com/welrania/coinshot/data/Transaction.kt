/*
 * Holds one remittance transaction: its amounts, countries, currencies, fee, limits, reward
 * points, recipient, remittance method, and the bank code and purpose choice lists. Jackson fills
 * it from JSON, and it implements Serializable so Java serialization can write the whole record,
 * nested objects included.
 */
package com.welrania.coinshot.data

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

/**
 * JSON keys with no matching property are skipped instead of failing the read. Only
 * ineditable_receiving_amount has a default, which is false.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class Transaction(
        val recipient_seq: Int,
        val remittance_method_seq: Int,
        val category: Int,
        val sending_amount: Double?,
        val receiving_amount: Double?,
        val sending_country: String,
        val receiving_country: String,
        val sending_country_url: String?,
        val receiving_country_url: String?,
        val create_dt: String,
        val purpose: String?,
        val deposit_amount: Double?,
        val sending_currency: String,
        val receiving_currency: String,
        val from_fee: Double,
        val tid: String,
        val progress_id: String,
        val bank_account: BankAccount?,
        val recipient: Recipient,
        val remittance_method: RemittanceMethod,
        val receiving_amount_limit: ReceivingAmount,
        val sending_amount_limit: SendingAmount,
        val reward_point: RewardPoint,
        val prefered_payment_method: String?,
        val transfer_time_desc: String,
        val bank_code_list: List<SpinnerData>,
        val purpose_list: List<SpinnerData>,
        val wallet_amount: Double?,
        val complex_amount: Double?,
        val ineditable_receiving_amount: Boolean = false
): Serializable
