// Stand-in for React Native's com.facebook.react.bridge.WritableNativeArray: a WritableArray kept in
// a list (the real one lives in native memory).
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

public class WritableNativeArray implements WritableArray {
    private final List<Object> values = new ArrayList<>();

    static Object plain(Object value) {
        if (value instanceof ReadableMap) return ((ReadableMap) value).toHashMap();
        if (value instanceof ReadableArray) return ((ReadableArray) value).toArrayList();
        return value;
    }

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> copy = new ArrayList<>(values.size());
        for (Object value : values) {
            copy.add(plain(value));
        }
        return copy;
    }

    @Override
    public void pushNull() {
        values.add(null);
    }

    @Override
    public void pushBoolean(boolean value) {
        values.add(value);
    }

    @Override
    public void pushDouble(double value) {
        values.add(value);
    }

    @Override
    public void pushInt(int value) {
        values.add(value);
    }

    @Override
    public void pushString(String value) {
        values.add(value);
    }

    @Override
    public void pushArray(ReadableArray array) {
        // Keeps the array by reference, so later pushes to it show here; React Native accepts only
        // its native array types and rejects other ReadableArrays.
        values.add(array);
    }

    @Override
    public void pushMap(ReadableMap map) {
        values.add(map);
    }

    @Override
    public String toString() {
        return toArrayList().toString();
    }
}
