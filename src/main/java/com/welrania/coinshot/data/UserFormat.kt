/*
 * Describes one named field by its type and whether it is required.
 */
package com.welrania.coinshot.data

data class UserFormat(
    val name: String,
    val type: String,
    val required: Boolean
)
