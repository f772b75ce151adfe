// Stand-in for com.google.android.gms.auth.api.Auth (play-services-auth is not served here): the
// Google sign-in Api to add to a GoogleApiClient (real play-services-base), and the GoogleSignInApi
// that works through it.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.SignInApiClient;
import com.google.android.gms.auth.api.signin.internal.SignInHub;
import com.google.android.gms.common.api.Api;

public final class Auth {
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API =
            new Api<>("Auth.GOOGLE_SIGN_IN_API", SignInApiClient.BUILDER, SignInApiClient.KEY);

    public static final GoogleSignInApi GoogleSignInApi = new SignInHub.Api();

    private Auth() {
    }
}
