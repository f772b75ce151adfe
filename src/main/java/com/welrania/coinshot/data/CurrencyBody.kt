/*
 * Pairs a sending currency and amount with a receiving currency and amount, all non-null, with
 * both amounts as Double.
 */
package com.welrania.coinshot.data

data class CurrencyBody( val sending_currency: String,
                         val sending_amount: Double,
                         val receiving_currency: String,
                         val receiving_amount: Double)
