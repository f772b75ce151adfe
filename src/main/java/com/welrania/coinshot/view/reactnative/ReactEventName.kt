/*
 * Holds the event names that JavaScript listeners subscribe to.
 */
package com.welrania.coinshot.view.reactnative

enum class ReactEventName(private val rawValue: String) {
    DeviceEventEmitter_NewPageNavigateRequired("DeviceEventEmitter_NewPageNavigateRequired"),
    DeviceEventEmitter_Android_BackPressed("DeviceEventEmitter_Android_BackPressed");

    val value: String
        get() = this.rawValue
}
