// Part of the Facebook SDK stand-in: the Facebook login screen's part. loginIntent is what
// LoginManager starts; logIn(...) is the user {@code userId} accepting it and gives the result intent
// (with RESULT_OK) the app's onActivityResult receives; cancel() is backing out (no data,
// RESULT_CANCELED). The token is derived from the app id, the user and the granted permissions, and
// lasts 60 days. The app id comes from the manifest meta-data com.facebook.sdk.ApplicationId.
package com.facebook.login;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public final class LoginHub {
    public static final String ACTION_LOGIN = "com.facebook.login.LOGIN";
    static final String EXTRA_REQUESTED = "com.facebook.login.requested_permissions";
    static final String EXTRA_GRANTED = "com.facebook.login.granted_permissions";
    static final String EXTRA_APPLICATION_ID = "com.facebook.login.application_id";
    static final String EXTRA_USER_ID = "com.facebook.login.user_id";
    static final String EXTRA_TOKEN = "com.facebook.login.access_token";
    static final String EXTRA_EXPIRES = "com.facebook.login.expires";
    static final String EXTRA_ERROR = "com.facebook.login.error";

    private static final long TOKEN_LIFETIME_MILLIS = 60L * 24 * 60 * 60 * 1000;

    private LoginHub() {
    }

    static Intent loginIntent(Context context, List<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.setPackage(context.getPackageName());
        intent.putStringArrayListExtra(EXTRA_REQUESTED, new ArrayList<>(permissions));
        intent.putExtra(EXTRA_APPLICATION_ID, applicationId(context));
        return intent;
    }

    /** The user {@code userId} logs in on the screen {@code loginIntent} opened, granting what it asked. */
    public static Intent logIn(Intent loginIntent, String userId) {
        if (userId == null || userId.isEmpty()) {
            throw new IllegalArgumentException("userId");
        }
        ArrayList<String> requested = loginIntent.getStringArrayListExtra(EXTRA_REQUESTED);
        ArrayList<String> granted = new ArrayList<>(new TreeSet<>(requested != null ? requested : new ArrayList<>()));
        String applicationId = loginIntent.getStringExtra(EXTRA_APPLICATION_ID);
        Intent result = new Intent();
        result.putStringArrayListExtra(EXTRA_REQUESTED, requested);
        result.putStringArrayListExtra(EXTRA_GRANTED, granted);
        result.putExtra(EXTRA_APPLICATION_ID, applicationId);
        result.putExtra(EXTRA_USER_ID, userId);
        result.putExtra(EXTRA_TOKEN, "EAA" + hex(applicationId + ":" + userId + ":" + granted).substring(0, 60));
        result.putExtra(EXTRA_EXPIRES, System.currentTimeMillis() + TOKEN_LIFETIME_MILLIS);
        return result;
    }

    /** The login failed on Facebook's side with {@code message}. */
    public static Intent error(String message) {
        Intent result = new Intent();
        result.putExtra(EXTRA_ERROR, message);
        return result;
    }

    /** The user backs out: the activity result carries no data. */
    public static Intent cancel() {
        return null;
    }

    private static String applicationId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object id = metaData != null ? metaData.get("com.facebook.sdk.ApplicationId") : null;
            if (id != null) {
                return id.toString();
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            // fall through to the package name
        }
        return context.getPackageName();
    }

    private static String hex(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder out = new StringBuilder();
            for (byte b : hash) out.append(String.format("%02x", b));
            return out.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
