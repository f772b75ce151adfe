/*
 * Status of a network request: loading, success, or one of three error kinds that carry the
 * failure.
 */
package com.welrania.coinshot.data

sealed class NetworkState {
    object Loading : NetworkState()
    object Success : NetworkState()
    data class Error(val error: Throwable?) : NetworkState()
    /**
     * Unlike Error, these two variants require a non-null Throwable plus a tid string.
     */
    data class AutoDebitError(val error: Throwable, val type: String, val tid: String) : NetworkState()
    data class InternationalError(val error: Throwable, val tid: String) : NetworkState()
}
