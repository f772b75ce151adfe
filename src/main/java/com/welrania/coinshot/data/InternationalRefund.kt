/*
 * Holds refund details, and every field is nullable, so any of them may be absent.
 */
package com.welrania.coinshot.data

data class InternationalRefund(val type: String?, val bank_name: String?, val account_number: String?, val account_holder_name: String?, val transaction_seq: Int?, val content: String?)
