// Stand-in for React Native's com.facebook.react.bridge.ReadableArray: an array as it crosses the
// bridge.
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface ReadableArray {
    int size();

    /** A copy with nested maps and arrays turned into HashMap and ArrayList. */
    ArrayList<Object> toArrayList();
}
