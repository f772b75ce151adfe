/*
 * Holds one mutable password string in a Kotlin data class.
 */
package com.welrania.coinshot.data

data class Password(var password: String)
