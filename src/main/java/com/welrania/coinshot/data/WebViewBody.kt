/*
 * Carries a single nullable type string as an immutable data value.
 */
package com.welrania.coinshot.data

data class WebViewBody(
    val type: String?
)
