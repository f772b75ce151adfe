/*
 * Holds the key string under which a push navigation target screen is stored.
 */
package com.welrania.coinshot.view.reactnative.nativemodule

enum class PushNavigateKey(val rawValue: String) {
    PUSH_NAVIAGTE_SCREEN("PUSH_NAVIAGTE_SCREEN");
}
