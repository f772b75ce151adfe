/*
 * Holds a bank's sequence number, name and code, and prints as its name alone.
 */
package com.welrania.coinshot.data

data class Bank(var seq: Int?, var name: String?, var code: String?) {

    override fun toString(): String {
        // A null name prints as the text "null".
        return "$name"
    }
}
