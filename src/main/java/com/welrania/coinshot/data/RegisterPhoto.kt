/*
 * Immutable wrapper holding one preview string, which equality compares.
 */
package com.welrania.coinshot.data

data class RegisterPhoto (
        val preview: String
)
