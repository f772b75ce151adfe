// Stand-in for com.facebook.login.LoginResult (Facebook SDK is not served here): the token a Facebook
// login gave and which asked-for permissions were granted or declined.
package com.facebook.login;

import com.facebook.AccessToken;

import java.util.Collections;
import java.util.Set;

public class LoginResult {
    private final AccessToken accessToken;
    private final Set<String> recentlyGrantedPermissions;
    private final Set<String> recentlyDeniedPermissions;

    public LoginResult(AccessToken accessToken, Set<String> recentlyGrantedPermissions,
                       Set<String> recentlyDeniedPermissions) {
        this.accessToken = accessToken;
        this.recentlyGrantedPermissions = Collections.unmodifiableSet(recentlyGrantedPermissions);
        this.recentlyDeniedPermissions = Collections.unmodifiableSet(recentlyDeniedPermissions);
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public Set<String> getRecentlyGrantedPermissions() {
        return recentlyGrantedPermissions;
    }

    public Set<String> getRecentlyDeniedPermissions() {
        return recentlyDeniedPermissions;
    }

    @Override
    public String toString() {
        return "LoginResult(accessToken=" + accessToken + ", granted=" + recentlyGrantedPermissions
                + ", denied=" + recentlyDeniedPermissions + ")";
    }
}
