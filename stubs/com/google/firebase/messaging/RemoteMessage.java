// Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase is not served here): one push
// message, read from the extras bundle it arrives in ("from", "gcm.n.title"/"gcm.n.body" for the
// notification part, every other non-reserved key as data).
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }

    private final Bundle bundle;
    private Map<String, String> data;
    private Notification notification;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    public String getFrom() {
        return bundle.getString("from");
    }

    /** The data payload; the same map is returned on every call. */
    public synchronized Map<String, String> getData() {
        if (data == null) {
            data = new HashMap<>();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String && !isReserved(key)) {
                    data.put(key, (String) value);
                }
            }
        }
        return data;
    }

    /** The notification part, or null for a data-only message. */
    public synchronized Notification getNotification() {
        if (notification == null) {
            String title = notificationValue("title");
            String body = notificationValue("body");
            if (title == null && body == null && !"1".equals(notificationValue("e"))) {
                return null;
            }
            notification = new Notification(title, body);
        }
        return notification;
    }

    private String notificationValue(String name) {
        String value = bundle.getString("gcm.n." + name);
        return value != null ? value : bundle.getString("gcm.notification." + name);
    }

    private static boolean isReserved(String key) {
        return key.startsWith("google.") || key.startsWith("gcm.") || key.equals("from")
                || key.equals("message_type") || key.equals("collapse_key");
    }
}
