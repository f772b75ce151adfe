// Stand-in for com.facebook.login.LoginManager (Facebook SDK is not served here). A login starts the
// Facebook login screen for a result (request code 64206, as the real SDK's); the result comes back
// through the app's CallbackManager to the registered FacebookCallback: a result without data or
// RESULT_CANCELED is a cancel, an error extra an error, a token a success (it becomes the current
// AccessToken). LoginHub plays the login screen.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class LoginManager {
    public static final int LOGIN_REQUEST_CODE = 0xface;

    private static LoginManager instance;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE,
                (resultCode, data) -> onActivityResult(resultCode, data, callback));
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        List<String> requested = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (permission.startsWith("publish") || permission.startsWith("manage")
                        || permission.equals("ads_management") || permission.equals("create_event")
                        || permission.equals("rsvp_event")) {
                    throw new FacebookException(String.format(
                            "Cannot pass a publish or manage permission (%s) to a request for read authorization",
                            permission));
                }
                requested.add(permission);
            }
        }
        activity.startActivityForResult(LoginHub.loginIntent(activity, requested), LOGIN_REQUEST_CODE);
    }

    /**
     * Clears only the current access token; the SDK's logOut also clears the current Profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    boolean onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED || data == null) {
            callback.onCancel();
            return true;
        }
        String error = data.getStringExtra(LoginHub.EXTRA_ERROR);
        String token = data.getStringExtra(LoginHub.EXTRA_TOKEN);
        if (error != null || resultCode != Activity.RESULT_OK || token == null) {
            callback.onError(new FacebookException(error != null ? error : "Unexpected call to LoginManager.onActivityResult"));
            return true;
        }
        Set<String> granted = new LinkedHashSet<>(listExtra(data, LoginHub.EXTRA_GRANTED));
        Set<String> denied = new LinkedHashSet<>(listExtra(data, LoginHub.EXTRA_REQUESTED));
        denied.removeAll(granted);
        AccessToken accessToken = new AccessToken(token, data.getStringExtra(LoginHub.EXTRA_APPLICATION_ID),
                data.getStringExtra(LoginHub.EXTRA_USER_ID), granted,
                new Date(data.getLongExtra(LoginHub.EXTRA_EXPIRES, 0L)));
        AccessToken.setCurrentAccessToken(accessToken);
        callback.onSuccess(new LoginResult(accessToken, granted, denied));
        return true;
    }

    private static List<String> listExtra(Intent data, String name) {
        List<String> list = data.getStringArrayListExtra(name);
        return list != null ? list : new ArrayList<>();
    }
}
