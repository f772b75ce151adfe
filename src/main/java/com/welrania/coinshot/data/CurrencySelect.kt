/*
 * Holds receiving, sending and type strings plus a Double amount, none of them nullable.
 */
package com.welrania.coinshot.data

data class CurrencySelect(val receiving: String,
                          val amount: Double,
                          val sending: String,
                          val type: String)
