/*
 * Row type for a date header, using the date as its title.
 */
package com.welrania.coinshot.data

data class InboundHistoryHeader(val date: String) : InboundHistoryTitle(date)
