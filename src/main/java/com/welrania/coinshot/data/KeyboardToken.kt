/*
 * Mutable token record whose fields may all be null: token, index, type, shift flag and length.
 */
package com.welrania.coinshot.data

data class KeyboardToken(
    var token: String?,
    var index: Int?,
    var type: String?,
    var shift: Boolean?,
    var length: Int?
)
