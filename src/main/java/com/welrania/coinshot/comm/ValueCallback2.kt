/*
 * Single-method callback that receives one result value of type T.
 */
package com.welrania.coinshot.comm

interface ValueCallback2<T> {
    fun onResult(value: T)
}
