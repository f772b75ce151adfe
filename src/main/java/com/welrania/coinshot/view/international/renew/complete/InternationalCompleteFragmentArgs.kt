/*
 * Holds the completion screen's three navigation arguments and converts them to and from a Bundle.
 * toBundle writes every key, even when its value is null, so any bundle it builds passes the key
 * checks in fromBundle.
 */
package com.welrania.coinshot.view.international.renew.complete

import android.os.Bundle
import androidx.navigation.NavArgs

data class InternationalCompleteFragmentArgs(
    val seq: Int,
    val method: String?,
    val error: String?
) : NavArgs {
    @Suppress("CAST_NEVER_SUCCEEDS")
      fun toBundle(): Bundle {
        val result = Bundle()
        // putString with a null value still stores the key, so a null method or error survives the
        // round trip; a null value and an absent key are handled as different cases.
        result.putInt("seq", this.seq)
        result.putString("method", this.method)
        result.putString("error", this.error)
        return result
      }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): InternationalCompleteFragmentArgs {
            // Uses this class's loader for unparceling the bundle's values before any key is read.
            bundle.setClassLoader(InternationalCompleteFragmentArgs::class.java.classLoader)
            val __seq : Int
            // seq has no fallback: a bundle without the key throws instead of reading as 0, which
            // getInt would otherwise return.
            if (bundle.containsKey("seq")) {
                __seq = bundle.getInt("seq")
            } else {
                throw IllegalArgumentException("Required argument \"seq\" is missing and does not have an android:defaultValue")
            }
            val __method : String?
            if (bundle.containsKey("method")) {
                __method = bundle.getString("method")
            } else {
                throw IllegalArgumentException("Required argument \"method\" is missing and does not have an android:defaultValue")
            }
            val __error : String?
            if (bundle.containsKey("error")) {
                __error = bundle.getString("error")
            } else {
                throw IllegalArgumentException("Required argument \"error\" is missing and does not have an android:defaultValue")
            }
            return InternationalCompleteFragmentArgs(__seq, __method, __error)
        }
    }
}
