// Stand-in for com.google.firebase.auth.FacebookAuthProvider (Firebase is not served here): makes a
// credential from a Facebook access token.
package com.google.firebase.auth;

public class FacebookAuthProvider {
    public static final String PROVIDER_ID = "facebook.com";

    public static AuthCredential getCredential(String accessToken) {
        if (accessToken == null || accessToken.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return new AuthCredential(PROVIDER_ID, null, accessToken);
    }
}
