// Part of the play-services-auth stand-in: the Google sign-in screen's part. getSignInIntent names
// the request (the app's options); signIn(...) is the user picking the Google account {@code email}
// on that screen and gives the result intent the app's onActivityResult receives, cancel() the
// result of backing out. The account is derived from the email and the options alone: a stable
// numeric id, the email (if requestEmail), and an ID token for the requested server client id (if
// requestIdToken), an unsigned JWT with iss/aud/sub/email. The signed-in account is kept in the real
// Storage of play-services-base, as silentSignIn and signOut use it.
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

public final class SignInHub {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_OPTIONS = "config";
    public static final String EXTRA_ACCOUNT = "googleSignInAccount";
    public static final String EXTRA_STATUS = "googleSignInStatus";
    /** GoogleSignInStatusCodes.SIGN_IN_CANCELLED */
    public static final int SIGN_IN_CANCELLED = 12501;

    private static final long TOKEN_LIFETIME_SECONDS = 3600;

    private SignInHub() {
    }

    public static Intent signInIntent(Context context, GoogleSignInOptions options) {
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_OPTIONS, options);
        return intent;
    }

    /** The user signs in as {@code email} on the screen {@code signInIntent} opened. */
    public static Intent signIn(Context context, Intent signInIntent, String email) {
        if (email == null || !email.contains("@")) {
            throw new IllegalArgumentException("Not a Google account: " + email);
        }
        GoogleSignInOptions options = signInIntent.getParcelableExtra(EXTRA_OPTIONS);
        if (options == null) {
            options = GoogleSignInOptions.DEFAULT_SIGN_IN;
        }
        GoogleSignInAccount account = accountFor(email, options);
        Storage.getInstance(context).saveDefaultGoogleSignInAccount(account, options);
        Intent result = new Intent();
        result.putExtra(EXTRA_ACCOUNT, account);
        result.putExtra(EXTRA_STATUS, Status.RESULT_SUCCESS);
        return result;
    }

    /** The user backs out of the sign-in screen. */
    public static Intent cancel() {
        Intent result = new Intent();
        result.putExtra(EXTRA_STATUS, new Status(SIGN_IN_CANCELLED));
        return result;
    }

    public static GoogleSignInResult resultFromIntent(Intent data) {
        if (data == null || (!data.hasExtra(EXTRA_STATUS) && !data.hasExtra(EXTRA_ACCOUNT))) {
            return null;
        }
        GoogleSignInAccount account = data.getParcelableExtra(EXTRA_ACCOUNT);
        Status status = data.getParcelableExtra(EXTRA_STATUS);
        if (status == null) {
            status = account != null ? Status.RESULT_SUCCESS : Status.RESULT_INTERNAL_ERROR;
        }
        return new GoogleSignInResult(account, status);
    }

    static GoogleSignInAccount accountFor(String email, GoogleSignInOptions options) {
        // The id is the SHA-256 of the lowercased email, read as a positive number and taken mod
        // 10^21, so it has at most 21 digits and emails that differ only in case share it; Google
        // assigns ids on its servers.
        String id = new BigInteger(1, sha256(email.toLowerCase())).mod(BigInteger.TEN.pow(21)).toString();
        boolean withEmail = options.getScopes().contains(new Scope("email"));
        String localPart = email.substring(0, email.indexOf('@'));
        try {
            JSONObject json = new JSONObject();
            json.put("id", id);
            if (options.isIdTokenRequested()) {
                json.put("tokenId", idToken(options.getServerClientId(), id, withEmail ? email : null));
            }
            if (withEmail) {
                json.put("email", email);
            }
            json.put("displayName", localPart);
            json.put("givenName", localPart);
            // Expiry is the current Unix time in seconds plus 3600, so one hour after each sign-in
            // or silent sign-in.
            json.put("expirationTime", String.valueOf(System.currentTimeMillis() / 1000 + TOKEN_LIFETIME_SECONDS));
            json.put("obfuscatedIdentifier", id);
            JSONArray scopes = new JSONArray();
            for (Scope scope : options.getScopes()) {
                scopes.put(scope.getScopeUri());
            }
            json.put("grantedScopes", scopes);
            return GoogleSignInAccount.zaa(json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String idToken(String audience, String subject, String email) throws JSONException {
        // The header's alg is none and the token ends in an empty signature, unlike the
        // RS256-signed ID tokens Google issues; the payload also has no exp or iat claim.
        JSONObject header = new JSONObject().put("alg", "none").put("typ", "JWT");
        JSONObject payload = new JSONObject()
                .put("iss", "https://accounts.google.com")
                .put("aud", audience)
                .put("sub", subject);
        if (email != null) {
            payload.put("email", email).put("email_verified", true);
        }
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        return encoder.encodeToString(header.toString().getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8)) + ".";
    }

    private static byte[] sha256(String text) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Auth.GoogleSignInApi: works on the SignInApiClient inside the app's GoogleApiClient. */
    public static final class Api implements GoogleSignInApi {
        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            return client.getClient(SignInApiClient.KEY).getSignInIntent();
        }

        @Override
        public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
            SignInApiClient signInClient = client.getClient(SignInApiClient.KEY);
            Storage storage = Storage.getInstance(signInClient.getContext());
            GoogleSignInAccount saved = storage.getSavedDefaultGoogleSignInAccount();
            GoogleSignInResult result;
            // A saved account without an email, as when the options lacked the email scope, gives
            // SIGN_IN_REQUIRED, since the account is rebuilt from its email.
            if (saved != null && saved.getEmail() != null) {
                // the user signed in before: a fresh account (new token) for the same Google account
                GoogleSignInAccount account = accountFor(saved.getEmail(), signInClient.getOptions());
                storage.saveDefaultGoogleSignInAccount(account, signInClient.getOptions());
                result = new GoogleSignInResult(account, Status.RESULT_SUCCESS);
            } else {
                result = new GoogleSignInResult(null, new Status(CommonStatusCodes.SIGN_IN_REQUIRED));
            }
            // The result is ready at once; the library's silentSignIn can also complete later,
            // after a network request.
            return PendingResults.immediatePendingResult(result);
        }

        @Override
        public PendingResult<Status> signOut(GoogleApiClient client) {
            SignInApiClient signInClient = client.getClient(SignInApiClient.KEY);
            Storage.getInstance(signInClient.getContext()).clear();
            return PendingResults.immediatePendingResult(Status.RESULT_SUCCESS);
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            return resultFromIntent(data);
        }
    }
}
