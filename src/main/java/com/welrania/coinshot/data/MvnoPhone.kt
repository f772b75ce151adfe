/*
 * Immutable single-field value holder for a device string that cannot be null.
 */
package com.welrania.coinshot.data

data class MvnoPhone(
    val device: String
)
