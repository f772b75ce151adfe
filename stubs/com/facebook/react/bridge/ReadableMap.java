// Stand-in for React Native's com.facebook.react.bridge.ReadableMap: a map as it crosses the bridge.
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {
    boolean hasKey(String name);

    String getString(String name);

    /** A copy with nested maps and arrays turned into HashMap and ArrayList. */
    HashMap<String, Object> toHashMap();
}
