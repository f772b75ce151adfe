// Stand-in for com.google.firebase.auth.AuthCredential (Firebase is not served here): what a sign-in
// provider handed the app, passed to FirebaseAuth.signInWithCredential.
package com.google.firebase.auth;

public class AuthCredential {
    private final String provider;
    private final String idToken;
    private final String accessToken;

    AuthCredential(String provider, String idToken, String accessToken) {
        this.provider = provider;
        this.idToken = idToken;
        this.accessToken = accessToken;
    }

    public String getProvider() {
        return provider;
    }

    public String getSignInMethod() {
        return provider;
    }

    String getIdToken() {
        return idToken;
    }

    String getAccessToken() {
        return accessToken;
    }
}
