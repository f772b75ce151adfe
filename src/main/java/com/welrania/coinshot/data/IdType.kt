/*
 * Describes one ID type by code, name and url, all required strings.
 */
package com.welrania.coinshot.data

data class IdType(
    val code: String,
    val name: String,
    val url: String
)
