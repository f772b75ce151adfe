/*
 * Header row whose date becomes the InternationalHistoryTitle constructor argument.
 */
package com.welrania.coinshot.data

data class InternationalHistoryHeader(val date: String) : InternationalHistoryTitle(date)
