/*
 * Wraps a single required, non-null image string.
 */
package com.welrania.coinshot.data

data class Image(
    val image: String
)
