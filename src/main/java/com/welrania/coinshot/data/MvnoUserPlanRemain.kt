/*
 * Flat record of remaining balance, data, voice and sms as nullable strings, plus a data_unlimited
 * flag.
 */
package com.welrania.coinshot.data

data class MvnoUserPlanRemain(
    val phone: String?,
    val balance: String?,
    val process_time: String?,
    val name: String?,
    val type: String?,
    val code: String?,
    val data: String?,
    val voice: String?,
    val sms: String?,
    val data_unlimited: Boolean?
)
