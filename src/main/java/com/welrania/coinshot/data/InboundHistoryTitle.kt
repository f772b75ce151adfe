/*
 * Base type sharing a mutable title across the inbound history rows.
 */
package com.welrania.coinshot.data

open class InboundHistoryTitle(var title: String)
