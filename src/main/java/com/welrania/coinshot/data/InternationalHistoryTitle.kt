/*
 * Open base type with a single mutable title, extended by InternationalHistoryList.
 */
package com.welrania.coinshot.data

open class InternationalHistoryTitle(var title: String)
