/*
 * Pairs a country with a list of transfer method and description entries.
 */
package com.welrania.coinshot.data

data class TransferTime(
    val country: String,
    val list: List<TimeList>
) {
    inner class TimeList() {
        val method: String = ""
        val description: String = ""
    }
}
