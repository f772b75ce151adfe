/*
 * Hands all Firebase Remote Config values that are active on the device to JavaScript as one flat
 * map of strings, under the module name RN_FirebaseRemoteConfigModule.
 */
package com.welrania.coinshot.view.reactnative.nativemodule

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.facebook.react.bridge.WritableNativeMap
import com.welrania.coinshot.util.Logger
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class RN_FirebaseRemoteConfigModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String {
        return "RN_FirebaseRemoteConfigModule"
    }

    private val firebaseRemoteConfig: FirebaseRemoteConfig

    init {
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
    }

    @ReactMethod
    fun getValue(promise: Promise) {
        val writableMap: WritableMap = WritableNativeMap()
        // getAll returns the activated values together with any defaults. Nothing is fetched or
        // activated here, so the map shows only what was activated earlier.
        val allConfigs = firebaseRemoteConfig.getAll()
        for (entry in allConfigs.entries) {
            // Each value goes through asString, so numbers and booleans reach JS as strings. An
            // empty config gives an empty map.
            writableMap.putString(entry.key, entry.value.asString())
        }
        Logger.debug("writableMap: " + writableMap)
        promise.resolve(writableMap)
    }
}
