/*
 * Holds one terms text as a single immutable string value.
 */
package com.welrania.coinshot.data

data class Terms (
    val terms: String
)
