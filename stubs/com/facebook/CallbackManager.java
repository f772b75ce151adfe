// Stand-in for com.facebook.CallbackManager (Facebook SDK is not served here): routes an activity
// result to the callback registered for its request code; one callback per request code, a new
// registration replaces the old one.
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /** Handles the result of one request code. */
    interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    void registerCallback(int requestCode, Callback callback);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                private final Map<Integer, Callback> callbacks = new HashMap<>();

                @Override
                public synchronized boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    Callback callback = callbacks.get(requestCode);
                    return callback != null && callback.onActivityResult(resultCode, data);
                }

                @Override
                public synchronized void registerCallback(int requestCode, Callback callback) {
                    callbacks.put(requestCode, callback);
                }
            };
        }
    }
}
