/*
 * Wraps a single non-null phone string as an immutable value.
 */
package com.welrania.coinshot.data

data class Phone(
    val phone: String
)
