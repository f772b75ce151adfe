/*
 * Turns a numeric string into English-locale text with comma thousands separators and at most two
 * decimals, so "1234567.891" becomes "1,234,567.89". Commas and Unicode separator spaces are
 * stripped first, any minus sign gives "0", and blank input gives "". The second function adds a "
 * KRW" suffix to the same result.
 */
package com.welrania.coinshot.util

import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

fun String.formatAmount(): String {
    var target = this.trim()
    val formatted = target.replace("\\p{Z}".toRegex(), "")

    if (formatted != "") {
        target = this.replace(",", "").trim()
        target = target.replace("\\p{Z}".toRegex(), "")
        if (target.contains("-")) return "0"
        val stringnum = target.toDouble()
        val df = NumberFormat.getNumberInstance(Locale.ENGLISH) as DecimalFormat
        df.applyPattern("#,###.##")

        return df.format(stringnum).toString()
    }

    return ""
}

fun String.formatAmountWithCurrency(): String {
    var target = this.trim()
    val formatted = target.replace("\\p{Z}".toRegex(), "")

    if (formatted != "") {
        target = this.replace(",", "").trim()
        target = target.replace("\\p{Z}".toRegex(), "")

        if (target.contains("-")) return "0 KRW"
        val stringnum = target.toDouble()
        val df = NumberFormat.getNumberInstance(Locale.ENGLISH) as DecimalFormat
        df.applyPattern("#,###.##")

        return "${df.format(stringnum)} KRW"
    }

    return ""
}
