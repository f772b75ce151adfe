// Host-side Promise for the React Native stand-in (the bridge's promise without JavaScript): keeps
// the first value a @ReactMethod resolves or the message it rejects with; later calls are ignored.
package com.facebook.react.bridge;

public class RecordingPromise implements Promise {
    private boolean settled;
    private boolean rejected;
    private Object value;
    private String rejectMessage;

    @Override
    public synchronized void resolve(Object value) {
        if (settled) return;
        settled = true;
        this.value = value;
    }

    @Override
    public synchronized void reject(String message) {
        if (settled) return;
        settled = true;
        rejected = true;
        this.rejectMessage = message;
    }

    public synchronized boolean isSettled() {
        return settled;
    }

    public synchronized boolean isRejected() {
        return rejected;
    }

    public synchronized Object getValue() {
        return value;
    }

    public synchronized String getRejectMessage() {
        return rejectMessage;
    }
}
