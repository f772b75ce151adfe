// Stand-in for com.google.firebase.auth.GoogleAuthProvider (Firebase is not served here): makes a
// credential from a Google ID token and/or access token.
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static final String PROVIDER_ID = "google.com";

    public static AuthCredential getCredential(String idToken, String accessToken) {
        if ((idToken == null || idToken.isEmpty()) && (accessToken == null || accessToken.isEmpty())) {
            throw new IllegalArgumentException("Must specify an idToken or an accessToken.");
        }
        return new AuthCredential(PROVIDER_ID, idToken, accessToken);
    }
}
