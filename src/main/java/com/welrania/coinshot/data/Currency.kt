/*
 * Bundles non-null sending and receiving Language lists with a non-null CurrencySelect.
 */
package com.welrania.coinshot.data

data class Currency(val sending: List<Language>,
                    val receiving: List<Language>,
                    val select: CurrencySelect)
