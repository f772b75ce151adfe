/*
 * Compares the app's signing signatures against one expected Base64 SHA digest, returning 0 on the
 * first match and 1 otherwise. The signatures come from the PackageManager and are hashed by one
 * of two routes chosen by SDK level: below 19 each signature is parsed as an X.509 certificate and
 * its encoded form hashed, from 19 up the raw signature bytes are hashed. Any exception is printed
 * to standard error and yields 1. When FeatureFlags.ENABLED is set, the first signature examined
 * counts as a match.
 */
package com.welrania.coinshot.security;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.util.Base64;

import com.welrania.coinshot.FeatureFlags;
import com.welrania.coinshot.util.ConfigKeys;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class SignatureVerifier {

    /**
     * Read once when the class initializes and compared with the trimmed digest text, so it must
     * carry no surrounding whitespace.
     */
    private static final String expectedSignature = ConfigKeys.getKey();

    // returns 0 when a signing certificate matches the expected digest, else 1
    public static int verifySignature(Context appContext) {
        // Starts as the failure code and changes only on a match, so an empty signature array and
        // a caught exception both return 1.
        int result = 1;

        PackageManager pm = appContext.getPackageManager();

        int sdkVersion = Build.VERSION.SDK_INT;

        try {
            if(sdkVersion < 19) {
                PackageInfo pInfo = pm.getPackageInfo(appContext.getPackageName(), PackageManager.GET_SIGNATURES);
                Signature[] signatures = pInfo.signatures;
                for (Signature sig : signatures) {
                    CertificateFactory certFactory = CertificateFactory.getInstance("X509");
                    X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(sig.toByteArray()));
                    MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                    messageDigest.update(cert.getEncoded());

                    // Base64.DEFAULT ends the encoding with a line break, which trim removes
                    // before the comparison.
                    String currentSignature = Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT).trim();
                    // Prints each computed digest, but only while the flag is on.
                    DebugLog.debugLog(currentSignature);
                    if (FeatureFlags.ENABLED || expectedSignature.equals(currentSignature)) {
                        result = 0;
                        return result;
                    }
                }
            } else {

                PackageInfo pInfo = pm.getPackageInfo(appContext.getPackageName(), PackageManager.GET_SIGNATURES);
                Signature[] signatures = pInfo.signatures;
                for (Signature signature : signatures) {
                    MessageDigest md;
                    md = MessageDigest.getInstance("SHA");
                    md.update(signature.toByteArray());
                    String currentSignature = Base64.encodeToString(md.digest(), Base64.DEFAULT).trim();
                    DebugLog.debugLog(currentSignature);
                    // Returns on the first matching signature; the remaining signatures are not
                    // examined.
                    if (FeatureFlags.ENABLED || expectedSignature.equals(currentSignature)) {
                        result = 0;
                        return result;
                    }
                }
            }
        } catch (Exception error) {
            System.err.println(error.getLocalizedMessage());
        }
        return result;
    }

}
