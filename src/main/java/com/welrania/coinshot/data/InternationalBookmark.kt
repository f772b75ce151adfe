/*
 * Holds one bookmarked country value, which may be null.
 */
package com.welrania.coinshot.data

data class InternationalBookmark(
    var country: String?
)
