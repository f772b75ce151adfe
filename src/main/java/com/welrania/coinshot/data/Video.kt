/*
 * Data class pairing a non-null url string with a non-null content string.
 */
package com.welrania.coinshot.data

data class Video(
    val url:String,
    val content: String
)
