package com.welrania.coinshot.util

import android.util.Log
import com.welrania.coinshot.BuildConfig

/**
 * Both methods write to Logcat only in debug builds; release builds log nothing.
 */
class Logger {
    companion object {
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
