// Stand-in for React Native's com.facebook.react.bridge.WritableNativeMap: a WritableMap kept in an
// insertion-ordered map (the real one lives in native memory).
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class WritableNativeMap implements WritableMap {
    private final Map<String, Object> values = new LinkedHashMap<>();

    @Override
    public boolean hasKey(String name) {
        return values.containsKey(name);
    }

    @Override
    public String getString(String name) {
        // A missing key throws IllegalArgumentException and a non-string value ClassCastException,
        // where React Native throws NoSuchKeyException and UnexpectedNativeTypeException.
        if (!values.containsKey(name)) {
            throw new IllegalArgumentException("Could not find key " + name);
        }
        Object value = values.get(name);
        if (value != null && !(value instanceof String)) {
            throw new ClassCastException("Value for " + name + " is not a String");
        }
        return (String) value;
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> copy = new HashMap<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            copy.put(entry.getKey(), WritableNativeArray.plain(entry.getValue()));
        }
        return copy;
    }

    @Override
    public void putNull(String key) {
        values.put(key, null);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        values.put(key, value);
    }

    @Override
    public void putString(String key, String value) {
        values.put(key, value);
    }

    @Override
    public void putArray(String key, ReadableArray value) {
        values.put(key, value);
    }

    @Override
    public void putMap(String key, ReadableMap value) {
        // Keeps the map by reference; React Native accepts only its native map types.
        values.put(key, value);
    }

    @Override
    public String toString() {
        Map<String, Object> plain = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            plain.put(entry.getKey(), WritableNativeArray.plain(entry.getValue()));
        }
        return "{ NativeMap: " + plain + " }";
    }
}
