/*
 * Open base class holding one title string; WalletHistory passes created_at and
 * WalletHistoryHeader passes date as that title.
 */
package com.welrania.coinshot.data

open class WalletHistoryTitle(
    val title: String
)
