/*
 * Holds one fixed 200 ms delay, read through getDelayMillis.
 */
package com.welrania.coinshot.util

class DelayConfig {
    companion object {
        private val delayMillis : Int = 200

        fun getDelayMillis(): Int {
            return delayMillis
        }
    }
}
