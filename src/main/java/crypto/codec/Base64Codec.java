package crypto.codec;

import android.util.Base64;

/** Base64 for the cipher code. */
public final class Base64Codec {
    private Base64Codec() {}

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
