/*
 * Writes debug lines to the Android log only when BuildConfig.DEBUG is true, so release builds log
 * nothing. Every alias, e and i included, routes to debug under the fixed tag "Debug"; only
 * debugTagged lets callers choose the tag.
 */
package com.welrania.coinshot.util

import android.util.Log
import com.welrania.coinshot.BuildConfig

class Logger {
    companion object {
        // The other names callers use for debug and debugTagged.
        val DEFAULT get() = this
        fun log(log: String) = debug(log)
        fun d(log: String) = debug(log)
        fun e(log: String) = debug(log)
        fun i(log: String) = debug(log)
        fun info(log: String) = debug(log)
        fun appendLog(log: String) = debug(log)
        fun debug(log: String) {
            if (BuildConfig.DEBUG) {
                Log.d("Debug", log)
            }
        }
        fun debugTagged(tag: String, log: String) {
            if (BuildConfig.DEBUG) {
                Log.d(tag, log)
            }
        }
    }
}
