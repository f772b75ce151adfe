/*
 * Request body that names a transaction recipient by its sequence number.
 */
package com.welrania.coinshot.data

data class TransactionRequest(val recipient_seq: Int)
