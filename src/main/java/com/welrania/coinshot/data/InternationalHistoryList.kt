/*
 * Holds one international transfer history record as a data class that extends
 * InternationalHistoryTitle, with the sending country passed in as its title.
 */
package com.welrania.coinshot.data

/**
 * The generated equals compares every constructor property, but hashCode uses only seq. Records
 * that are equal therefore share a seq, so hash-based collections still behave. The title is set
 * from sending_country once at construction, so reassigning title later leaves sending_country
 * unchanged.
 */
data class InternationalHistoryList(val seq: Int, val recipient_seq: Int, val cs_id: String, val category: Int, val sending_amount: Double, val receiving_amount: Double, val sending_country: String, val receiving_country: String, val create_dt: String, val expire_dt: String, val purpose: String, val sending_currency: String, val receiving_currency: String, val from_fee: Int, val tid: String, val remittance_method: String, val progress_id: String, val fee_included: Boolean, val transfer_type: String, val country: String, val recipient_name: String, val bank_name: String, val account_number: String?, val url: String?, val phone: String?, val from_fee_message: String?): InternationalHistoryTitle(sending_country) {

    // Hash on the sequence number only
    override fun hashCode(): Int = seq
}
