/*
 * Callback pair: onStart2 signals a start, and onItem delivers each value.
 */
package com.welrania.coinshot.comm

interface LoadCallback<T> {
    fun onStart2()

    fun onItem(value: T)
}
