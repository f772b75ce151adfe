/*
 * Wraps a date string, passing it to PointParent as the title.
 */
package com.welrania.coinshot.data

data class PointHeader(val date: String): PointParent(date)
