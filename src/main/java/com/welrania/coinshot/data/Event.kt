/*
 * Holds one event record: a required integer seq plus optional strings, a priority number and
 * status flags.
 */
package com.welrania.coinshot.data

/**
 * Every field except seq may be null, so readers must handle absent values.
 */
data class Event(
    val seq: Int,
    val lang: String?,
    val priority: Int?,
    val banner_img: String?,
    val detail_img: String?,
    val link: String?,
    val start_date: String?,
    val end_date: String?,
    val native_view: Boolean?,
    val planed: Boolean?,
    val ongoing: Boolean?,
    val ended: Boolean?
)
