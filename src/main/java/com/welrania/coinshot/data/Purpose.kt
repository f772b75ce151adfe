/*
 * Wraps a single purpose string as an immutable value.
 */
package com.welrania.coinshot.data

data class Purpose(val purpose: String)
