/*
 * Maps a string to GOOGLE or FACEBOOK by exact constant name; parse returns null for null, unknown
 * or differently cased input instead of throwing.
 */
package com.welrania.coinshot.util;

public enum SocialProvider {
    GOOGLE, FACEBOOK;

    // region parse
    public static SocialProvider parse(String value) {
        SocialProvider provider = null;
        try {
            provider = SocialProvider.valueOf(value);
        } catch (Exception ignored) {
        }

        return provider;
    }
    // endregion
}
