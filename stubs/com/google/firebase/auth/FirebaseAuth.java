// Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase is not served here). Signing in with a
// credential gives a user whose uid is derived from the provider and the account it names: for Google,
// the "sub" (and "email") of the ID token, which must be a JWT; for Facebook, the access token. The
// same account always gets the same uid. A Google ID token that is not a readable JWT fails the sign-in.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String subject;
        String email = null;
        if (GoogleAuthProvider.PROVIDER_ID.equals(credential.getProvider()) && credential.getIdToken() != null) {
            try {
                String[] parts = credential.getIdToken().split("\\.");
                JSONObject claims = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
                subject = claims.getString("sub");
                email = claims.optString("email", null);
            } catch (Exception e) {
                return Tasks.forException(new FirebaseException(
                        "The supplied auth credential is malformed or has expired. [ Unable to parse Google id_token ]", e));
            }
        } else {
            subject = credential.getIdToken() != null ? credential.getIdToken() : credential.getAccessToken();
        }
        final FirebaseUser user = new FirebaseUser(uidFor(credential.getProvider() + ":" + subject),
                credential.getProvider(), email);
        synchronized (this) {
            currentUser = user;
        }
        return Tasks.forResult(() -> user);
    }

    private static String uidFor(String account) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(account.getBytes(StandardCharsets.UTF_8));
            StringBuilder text = new StringBuilder();
            for (byte b : hash) text.append(String.format("%02x", b));
            return text.substring(0, 28);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
