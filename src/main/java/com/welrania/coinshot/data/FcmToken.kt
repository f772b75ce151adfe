/*
 * Pairs an FCM token string with a language string, both required.
 */
package com.welrania.coinshot.data

data class FcmToken(
    val fcm_token: String,
    val language: String
)
