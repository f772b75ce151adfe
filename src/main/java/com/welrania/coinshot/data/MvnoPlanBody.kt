/*
 * Immutable value pairing a required type string with a required Long sequence number.
 */
package com.welrania.coinshot.data

data class MvnoPlanBody(
    val type: String,
    val seq: Long
)
