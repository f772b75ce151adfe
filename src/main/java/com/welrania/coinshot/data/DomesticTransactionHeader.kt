/*
 * Wraps a date, handing the same string to the parent as its title.
 */
package com.welrania.coinshot.data

data class DomesticTransactionHeader(
    val date : String
): DomesticTransactionParent(date)
