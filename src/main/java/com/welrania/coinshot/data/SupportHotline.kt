/*
 * Holds hotline settings: language, weekday and weekend start and end times as strings, an active
 * time type, flags, and phone and Facebook entries as CodeName lists.
 */
package com.welrania.coinshot.data

/**
 * Every field is nullable, so readers must handle any of them being absent.
 */
data class SupportHotline(
        val seq: Int?,
        val create_dt: String?,
        val language: String?,
        val weekdays_start: String?,
        val weekdays_end: String?,
        val weekends_start: String?,
        val weekends_end: String?,
        val active_time_type: String?,
        val flags: ArrayList<String>?,
        val phones: ArrayList<CodeName>?,
        val facebooks: ArrayList<CodeName>?
)
