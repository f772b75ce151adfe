/*
 * Immutable record of four strings, including a creation date and admin.
 */
package com.welrania.coinshot.data

data class QnaAnswer(
    val create_dt: String,
    val content: String,
    val admin: String,
    val type: String
)
