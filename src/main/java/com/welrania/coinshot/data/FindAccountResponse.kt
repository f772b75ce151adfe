/*
 * Holds a name and a join_dt string, both required and non-null.
 */
package com.welrania.coinshot.data

data class FindAccountResponse(
    val name: String,
    val join_dt: String
)
