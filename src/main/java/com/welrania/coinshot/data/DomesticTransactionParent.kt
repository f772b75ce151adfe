/*
 * An open base class holding one title string, which subclasses such as the date header supply.
 */
package com.welrania.coinshot.data

open class DomesticTransactionParent(
    val title : String
)
