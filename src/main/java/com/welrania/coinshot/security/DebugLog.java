/*
 * Logs a message at debug level under the tag Debug, but only while FeatureFlags.ENABLED is true.
 */
package com.welrania.coinshot.security;

import android.util.Log;

import com.welrania.coinshot.FeatureFlags;

class DebugLog {
    public static void debugLog(String message){
        if(FeatureFlags.ENABLED){
            Log.d("Debug", message);
        }
    }
}
