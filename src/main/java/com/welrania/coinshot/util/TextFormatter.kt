/*
 * Formats server timestamps and numeric strings for display, and keeps an EditText showing a
 * grouped amount while the user types. The date helpers cut fixed character ranges out of a
 * timestamp. The number helpers strip commas and Unicode separator spaces, parse to Double and
 * render with "#,###.##" in the English locale. createAmountWatcher returns a TextWatcher that
 * passes the field through formatAmountTyping after every edit.
 */
package com.welrania.coinshot.util

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

class TextFormatter {
    companion object {

        /*
        날짜 표시 포맷
        2020-02-08T16:31:59.957000Z => 2020-02-08 16:31
         */
        fun formatDateMinutes(date: String): String {
            // Needs at least 16 characters or substring throws StringIndexOutOfBoundsException;
            // the character at index 10 is dropped and no time-zone conversion happens.
            val dateFormatted = date.substring(0, 10) + " " + date.substring(11, 16)
            return dateFormatted
        }

        /*
        날짜 표시 포맷
        2020-02-08T16:31:59.957000Z => 2020-02-08 16:31:59
         */
        fun formatDateSeconds(date: String): String {
            // Needs at least 19 characters; the fraction and zone suffix are cut off, not rounded.
            val dateFormatted = date.substring(0, 10) + " " + date.substring(11, 19)
            return dateFormatted
        }

        // The other names callers use for formatAmountInput.
        fun formatAmount(s: String?): String = formatAmountInput(s)
        fun getAmountInput(s: String?): String = formatAmountInput(s)

        /*
        금액 입력폼 포맷
         */
        fun formatAmountInput(s: String?): String {
            // The four-letter text "null" gives "" just as a null s does.
            if (s == "null") {
                return ""
            }

            s?.let {
                val target = s.trim()

                val formatted = target.replace("\\p{Z}".toRegex(), "")
                if (formatted != "") {
                    val withoutCommas = s.replace(",", "").trim()
                    val number = withoutCommas.replace("\\p{Z}".toRegex(), "")

                    // A minus sign anywhere gives "0", so this function never shows a negative
                    // amount.
                    if (number.contains("-")) return "0"
                    val df = NumberFormat.getNumberInstance(Locale.ENGLISH) as DecimalFormat
                    df.applyPattern("#,###.##")
                    return df.format(number.toDouble()).toString()
                }
            }

            return ""
        }

        /*
        천 단위 구분 포맷
         */
        fun formatThousands(s: String): String {
            // Unlike formatAmountInput, a minus sign is kept: "-1234" gives "-1,234".
            val target = s.trim()

            val formatted = target.replace("\\p{Z}".toRegex(), "")
            if (formatted != "") {
                val withoutCommas = s.replace(",", "").trim()
                val number = withoutCommas.replace("\\p{Z}".toRegex(), "")
                val df = NumberFormat.getNumberInstance(Locale.ENGLISH) as DecimalFormat
                df.applyPattern("#,###.##")
                return df.format(number.toDouble()).toString()
            }

            return ""
        }

        /*
        천단위 구분 포맷
         */
        fun formatThousandsText(s: String): String {
            // Same steps and result as formatThousands.
            val target = s.trim()

            val formatted = target.replace("\\p{Z}".toRegex(), "")
            if (formatted != "") {
                val withoutCommas = s.replace(",", "").trim()
                val number = withoutCommas.replace("\\p{Z}".toRegex(), "")
                val df = NumberFormat.getNumberInstance(Locale.ENGLISH) as DecimalFormat
                df.applyPattern("#,###.##")
                return df.format(number.toDouble()).toString()
            }

            return ""
        }

        /*
        금액 입력 중 포맷: a fraction being typed ("12." or "12.0") is kept, up to two decimals
         */
        fun formatAmountTyping(s: String?): String {
            val text = s?.trim() ?: return ""
            val dot = text.indexOf('.')
            // Without a dot, or with any minus sign, the whole text goes through
            // formatAmountInput, so a minus still gives "0".
            if (dot < 0 || text.contains("-")) return formatAmountInput(text)
            // Only the integer part is grouped, and the dot plus at most two following characters
            // are appended untouched: "1234.567" becomes "1,234.56" (cut, not rounded), "1234."
            // stays "1,234." and ".5" becomes "0.5".
            return formatAmountInput(text.substring(0, dot)).ifEmpty { "0" } + text.substring(dot).take(3)
        }

        fun createAmountWatcher(et: EditText): TextWatcher {
            return AmountTextWatcher(et)
        }

        /**
         * Only afterTextChanged does work; the other two callbacks exist because TextWatcher
         * requires them.
         */
        private class AmountTextWatcher(private val et: EditText) : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val formatted = formatAmountTyping(s.toString())

                // setText triggers afterTextChanged again, and this comparison ends the loop:
                // "1234" is rewritten to "1,234", and the second pass finds nothing to change.
                if (formatted != et.text.toString()) {
                    et.setText(formatted)
                    // setText leaves the cursor at the start, so it is moved to the end; an edit
                    // in the middle of the number also sends the cursor to the end.
                    et.setSelection(et.text.length)
                }
            }
        }
    }
}
