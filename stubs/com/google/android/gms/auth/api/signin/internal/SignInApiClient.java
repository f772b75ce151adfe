// Part of the play-services-auth stand-in: the Api.Client that the real GoogleApiClient builds for
// Auth.GOOGLE_SIGN_IN_API. It holds the sign-in options and the context; connecting needs no Google
// Play services, so it reports the binding and then the connection on the client's looper.
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Set;

public final class SignInApiClient implements Api.Client {
    public static final Api.ClientKey<SignInApiClient> KEY = new Api.ClientKey<>();

    public static final Api.AbstractClientBuilder<SignInApiClient, GoogleSignInOptions> BUILDER =
            new Api.AbstractClientBuilder<SignInApiClient, GoogleSignInOptions>() {
                @Override
                public SignInApiClient buildClient(Context context, Looper looper, ClientSettings settings,
                                                   GoogleSignInOptions options,
                                                   GoogleApiClient.ConnectionCallbacks connectedListener,
                                                   GoogleApiClient.OnConnectionFailedListener failedListener) {
                    return new SignInApiClient(context, looper, options, connectedListener);
                }
            };

    private final Context context;
    private final Handler handler;
    private final GoogleSignInOptions options;
    private final GoogleApiClient.ConnectionCallbacks connectedListener;
    private volatile boolean connecting;
    private volatile boolean connected;
    private String lastDisconnectMessage;

    SignInApiClient(Context context, Looper looper, GoogleSignInOptions options,
                    GoogleApiClient.ConnectionCallbacks connectedListener) {
        this.context = context;
        this.handler = new Handler(looper);
        this.options = options != null ? options : GoogleSignInOptions.DEFAULT_SIGN_IN;
        this.connectedListener = connectedListener;
    }

    public Context getContext() {
        return context;
    }

    public GoogleSignInOptions getOptions() {
        return options;
    }

    @Override
    public void connect(BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
        // Reports a successful binding on the client's looper without binding to any service,
        // where a real Google client binds to Google Play services here.
        connecting = true;
        handler.post(() -> callbacks.onReportServiceBinding(ConnectionResult.RESULT_SUCCESS));
    }

    @Override
    public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
        // Completes the connection with no remote call; if disconnect runs before this posted
        // task, connecting is already false and onConnected is not called.
        handler.post(() -> {
            if (!connecting) return;
            connecting = false;
            connected = true;
            connectedListener.onConnected(null);
        });
    }

    @Override
    public void disconnect(String reason) {
        lastDisconnectMessage = reason;
        disconnect();
    }

    @Override
    public void disconnect() {
        connecting = false;
        connected = false;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public boolean isConnecting() {
        return connecting;
    }

    @Override
    public boolean requiresSignIn() {
        return false;
    }

    @Override
    public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
        callbacks.onSignOutComplete();
    }

    @Override
    public boolean requiresAccount() {
        return false;
    }

    @Override
    public boolean requiresGooglePlayServices() {
        return false;
    }

    @Override
    public boolean providesSignIn() {
        return false;
    }

    @Override
    public Intent getSignInIntent() {
        return SignInHub.signInIntent(context, options);
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        writer.println(prefix + "SignInApiClient connected=" + connected + " connecting=" + connecting);
    }

    @Override
    public IBinder getServiceBrokerBinder() {
        return null;
    }

    @Override
    public Feature[] getRequiredFeatures() {
        return new Feature[0];
    }

    @Override
    public String getEndpointPackageName() {
        return context.getPackageName();
    }

    @Override
    public int getMinApkVersion() {
        return 0;
    }

    @Override
    public Feature[] getAvailableFeatures() {
        return new Feature[0];
    }

    @Override
    public Set<Scope> getScopesForConnectionlessNonSignIn() {
        return Collections.emptySet();
    }

    @Override
    public String getLastDisconnectMessage() {
        return lastDisconnectMessage;
    }
}
