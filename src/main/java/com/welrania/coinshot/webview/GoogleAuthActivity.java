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
import com.google.android.gms.auth.api.signin.c;
import com.google.android.gms.common.api.f_2;
import com.google.android.gms.common.b;

import i.d.a.e.b.a.a;

public class GoogleAuthActivity extends AppCompatActivity  {

    /**
     * Starts true, so the first failed result launches the interactive sign-in. It is cleared
     * afterwards, so that launch happens at most once per instance.
     */
    boolean signInAttempted = true;
    f_2 googleApiClient;

    private void onConnectionFailed(b connectionResult) {
        logDebug("GoogleAuthActivity", "onConnectionFailed:" + connectionResult);
    }

    /**
     * Runs through AsyncTask.execute from onCreate, so this first handleSignInResult call happens
     * off the main thread.
     */
    private void signInSilently() {
        c result = a.f.d(googleApiClient).c();
        handleSignInResult(result);
    }

    private void logDebug(String tag, String msg){
        if (FeatureFlags.ENABLED) {
            Log.d(tag, msg);
        }
    }

    /**
     * A null result cancels. A successful result with an account returns M() under "token" in the
     * launching intent; success without an account cancels.
     */
    void handleSignInResult(c result) {
        Intent intent = getIntent();
        if (result == null) {
            setResult(RESULT_CANCELED, intent);
            finish();
            return;
        }
        logDebug("GoogleAuthActivity", "handleSignInResult:" + result.b());
        logDebug("GoogleAuthActivity", "handleSignInResult:" + result.z());

        if (result.b()) {
            GoogleSignInAccount acct = result.a();
            if(acct!=null){
                intent.putExtra("token", acct.M());
                setResult(RESULT_OK, intent);
            }else{
                setResult(RESULT_CANCELED, intent);
            }

            finish();
        } else {
            logDebug("GoogleAuthActivity", "handleSignInResult: Not Work");
            if(signInAttempted){
                Intent signInIntent = a.f.a(googleApiClient);
                // 9001 must match the request code checked in onActivityResult.
                startActivityForResult(signInIntent, 9001);
            }
            signInAttempted = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result code and its data are handed straight back to the caller.
        if(resultCode != RESULT_OK){
            setResult(resultCode, data);
            finish();
        }
        if (requestCode == 9001) {
            c result = a.f.b(data);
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
        GoogleSignInOptions gso = new GoogleSignInOptions.a(GoogleSignInOptions.u)
                .d(getString(R.string.default_web_client_id))
                .b()
                .a();

        f_2.a build = new f_2.a(this);
        // Connection failures are only logged.
        build.g(this, (connectionResult) -> GoogleAuthActivity.this.onConnectionFailed(connectionResult));
        build.b(a.e, gso);
        googleApiClient = build.e();

        AsyncTask.execute(this::signInSilently);
    }
}
