/*
 * Holds a single non-null access token string as a data class.
 */
package com.welrania.coinshot.data

data class AccessToken(var access_token:String)
