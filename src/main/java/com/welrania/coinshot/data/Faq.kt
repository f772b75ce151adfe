/*
 * Pairs one FAQ title with its content, both required non-null strings.
 */
package com.welrania.coinshot.data

data class Faq(
    val title: String,
    val content: String
)
