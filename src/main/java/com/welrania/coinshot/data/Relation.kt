/*
 * Pairs a code with a message; its text form is the message alone, or empty text when the message
 * is null.
 */
package com.welrania.coinshot.data

data class Relation(val code: String?, val message: String?) {
    override fun toString(): String {
        return message ?: ""
    }
}
