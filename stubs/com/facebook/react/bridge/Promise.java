// Stand-in for React Native's com.facebook.react.bridge.Promise: how a @ReactMethod answers the
// JavaScript caller.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String message);
}
