/*
 * Sends a named event with a payload to JavaScript listeners through the current React context.
 */
package com.welrania.coinshot.view.reactnative

import com.facebook.react.ReactInstanceManager
import com.facebook.react.modules.core.DeviceEventManagerModule

class ReactEventEmitter {
    companion object {
        fun emit(reactInstanceManager: ReactInstanceManager, eventName: ReactEventName, param: Any) {
            val context = reactInstanceManager.currentReactContext
            // If no React context exists yet, the safe calls drop the event without error.
            context
                ?.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                ?.emit(eventName.value, param)
        }
    }

}
