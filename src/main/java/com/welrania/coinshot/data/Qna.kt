/*
 * Immutable record with numeric category and state codes and string dates.
 */
package com.welrania.coinshot.data

data class Qna (
    val seq: Int,
    val create_dt: String,
    val update_dt: String,
    val category: Int,
    val state: Int,
    val content: String,
    val come_from: String
)
