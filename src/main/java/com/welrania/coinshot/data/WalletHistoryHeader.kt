/*
 * Header row whose date becomes the WalletHistoryTitle title, so headers and WalletHistory entries
 * share one type.
 */
package com.welrania.coinshot.data

data class WalletHistoryHeader(
    val date: String
): WalletHistoryTitle(date)
