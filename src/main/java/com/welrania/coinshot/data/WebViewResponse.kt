/*
 * Groups seq, user_seq, create_dt, access_token and redirect_url as non-null immutable values.
 */
package com.welrania.coinshot.data

data class WebViewResponse(
    val seq: Int,
    val user_seq: Int,
    val create_dt: String,
    val access_token: String,
    val redirect_url: String
)
