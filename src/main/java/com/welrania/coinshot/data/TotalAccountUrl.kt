/*
 * Pairs an access token with a URL; either may be null.
 */
package com.welrania.coinshot.data

data class TotalAccountUrl(
        val access_token: String?,
        val url: String?
)
