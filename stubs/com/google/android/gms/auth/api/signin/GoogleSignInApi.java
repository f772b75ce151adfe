// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInApi (play-services-auth is not
// served here): Google sign-in through a GoogleApiClient.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Unlike the library's GoogleSignInApi, this interface has no revokeAccess method.
 */
public interface GoogleSignInApi {
    Intent getSignInIntent(GoogleApiClient client);

    OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client);

    PendingResult<Status> signOut(GoogleApiClient client);

    GoogleSignInResult getSignInResultFromIntent(Intent data);
}
