package com.welrania.coinshot.data

/**
 * Body of PUT user with the type header "property": names the user property to set.
 */
data class Key(
    val key: String
)
