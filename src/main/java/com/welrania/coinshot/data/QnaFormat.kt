/*
 * Pairs a required Category list with a countries list that may be null.
 */
package com.welrania.coinshot.data

data class QnaFormat (
    val categories: List<Category>,
    val countries: List<String>?,
) {
    class Category (
        val code: String,
        val name: String,
        val hint: String,
    )
}
