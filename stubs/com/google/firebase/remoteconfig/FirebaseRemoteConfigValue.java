// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfigValue (Firebase is not served
// here): one config value as text, read as the type the caller asks for.
package com.google.firebase.remoteconfig;

import java.util.regex.Pattern;

public class FirebaseRemoteConfigValue {
    public static final int VALUE_SOURCE_STATIC = 0;
    public static final int VALUE_SOURCE_DEFAULT = 1;
    public static final int VALUE_SOURCE_REMOTE = 2;

    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern FALSE = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);

    private final String value;
    private final int source;

    FirebaseRemoteConfigValue(String value, int source) {
        this.value = value;
        this.source = source;
    }

    public String asString() {
        return value;
    }

    /**
     * Parses the text whatever the source, unlike Firebase, which answers false without parsing
     * for a VALUE_SOURCE_STATIC value.
     */
    public boolean asBoolean() {
        String text = value.trim();
        if (TRUE.matcher(text).matches()) return true;
        if (FALSE.matcher(text).matches()) return false;
        throw new IllegalArgumentException("[Value: " + value + "] cannot be interpreted as a boolean.");
    }

    /**
     * Likewise parses regardless of source, where Firebase returns 0 for a static value.
     */
    public long asLong() {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("[Value: " + value + "] cannot be converted to a long.", e);
        }
    }

    public int getSource() {
        return source;
    }
}
