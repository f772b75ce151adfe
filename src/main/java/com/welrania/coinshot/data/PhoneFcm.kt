/*
 * Pairs a phone string with an fcm_token string, where only code may be null.
 */
package com.welrania.coinshot.data

data class PhoneFcm(
    val phone: String,
    val fcm_token: String,
    val code: String?
)
