/*
 * Wraps a single non-null alias string in its own value type.
 */
package com.welrania.coinshot.data

data class DomesticTransactionAlias (
    val alias: String
)
