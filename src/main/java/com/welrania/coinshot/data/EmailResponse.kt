/*
 * Carries a success flag plus nullable code, message, data and web_response strings.
 */
package com.welrania.coinshot.data

data class EmailResponse (
    val success: Boolean,
    val code: String?,
    val message: String?,
    val data: String?,
    val web_response: String?,
)
