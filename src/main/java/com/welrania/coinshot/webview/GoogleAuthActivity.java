/*
 * Signs the user in with Google behind a loading screen and returns an ID token to the caller.
 * onCreate builds a client that requests an ID token for the configured web client id plus the
 * email address, then tries a silent sign-in on a background thread. Results go through
 * handleSignInResult; if the silent attempt fails, it launches the interactive sign-in screen,
 * whose result returns through onActivityResult and is handled the same way. Connection failures
 * cancel and finish.
 */
package com.welrania.coinshot.webview;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welrania.coinshot.FeatureFlags;
import com.welrania.coinshot.R;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.ConnectionResult;

import com.google.android.gms.auth.api.Auth;

public class GoogleAuthActivity extends AppCompatActivity  {

    /**
     * True until the first failed result; it limits the interactive sign-in screen to a single
     * launch.
     */
    boolean signInAttempted = true;
    GoogleApiClient googleApiClient;

    private void onConnectionFailed(ConnectionResult connectionResult) {
        logDebug("GoogleAuthActivity", "onConnectionFailed:" + connectionResult);
        setResult(RESULT_CANCELED, getIntent());
        finish();
    }

    private void signInSilently() {
        // await() blocks until the silent sign-in completes, which is why onCreate runs this
        // through AsyncTask instead of on the main thread.
        GoogleSignInResult result = Auth.GoogleSignInApi.silentSignIn(googleApiClient).await();
        handleSignInResult(result);
    }

    private void logDebug(String tag, String msg){
        if (FeatureFlags.ENABLED) {
            Log.d(tag, msg);
        }
    }

    /**
     * A null result cancels. A successful result with an account returns the ID token under "token" in the
     * launching intent; success without an account cancels.
     */
    void handleSignInResult(GoogleSignInResult result) {
        Intent intent = getIntent();
        if (result == null) {
            setResult(RESULT_CANCELED, intent);
            finish();
            return;
        }
        logDebug("GoogleAuthActivity", "handleSignInResult:" + result.isSuccess());
        logDebug("GoogleAuthActivity", "handleSignInResult:" + result.getStatus());

        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            if(acct!=null){
                intent.putExtra("token", acct.getIdToken());
                setResult(RESULT_OK, intent);
            }else{
                setResult(RESULT_CANCELED, intent);
            }

            finish();
        } else {
            logDebug("GoogleAuthActivity", "handleSignInResult: Not Work");
            if(signInAttempted){
                Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                startActivityForResult(signInIntent, 9001);
            }
            signInAttempted = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, such as a cancelled sign-in screen, is passed straight to the caller
        // along with its data.
        if(resultCode != RESULT_OK){
            setResult(resultCode, data);
            finish();
            return;
        }
        // 9001 matches the request code used when handleSignInResult launched the interactive
        // sign-in; other request codes are ignored.
        if (requestCode == 9001) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        final TextView descriptionView = findViewById(R.id.description_textview);
        descriptionView.setText("Signing in to Google");

        // Google Login
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        GoogleApiClient.Builder build = new GoogleApiClient.Builder(this);
        // Connection failures are logged and cancel the sign-in.
        build.enableAutoManage(this, (connectionResult) -> GoogleAuthActivity.this.onConnectionFailed(connectionResult));
        build.addApi(Auth.GOOGLE_SIGN_IN_API, gso);
        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle,
        // so no explicit connect call is made.
        googleApiClient = build.build();

        AsyncTask.execute(this::signInSilently);
    }
}
