/*
 * Wraps one content string as an immutable value.
 */
package com.welrania.coinshot.data

data class QnaMore(
    val content: String
)
