/*
 * Token reply fields, of which refresh_token is the only nullable one.
 */
package com.welrania.coinshot.data

data class OAuthResponse(
        var access_token: String,
        var token_type: String,
        var refresh_token: String?,
        var expires_in: Int,
        var scope: String
)
