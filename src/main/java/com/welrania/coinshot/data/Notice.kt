/*
 * Holds a notice's message, image URL, link URL and type; any of them may be null.
 */
package com.welrania.coinshot.data

data class Notice
@JvmOverloads
constructor(
    val message: String?,
    val image_url: String?,
    val link_url: String?,
    val type: String?
) {}
