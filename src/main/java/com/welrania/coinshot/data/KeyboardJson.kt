/*
 * Mutable holder whose fields may all be null: a length, a Long exp, and three string lists.
 */
package com.welrania.coinshot.data

import java.util.ArrayList

data class KeyboardJson(
    var length: Int?,
    var exp: Long?,
    var characterList: ArrayList<String>?,
    var numberList: ArrayList<String>?,
    var spacialList: ArrayList<String>?
)
