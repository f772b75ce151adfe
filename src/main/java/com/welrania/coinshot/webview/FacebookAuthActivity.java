/*
 * Runs a Facebook login behind a loading screen and returns the access token to the activity that
 * started it. onCreate registers this activity as the login callback, then either returns a
 * still-valid cached token at once or starts a login asking for the email permission. The login
 * outcome arrives through onActivityResult, which hands it to the callback manager so that
 * onSuccess, onCancel or onError fires. Success puts the token string under "token" in the
 * launching intent and finishes with RESULT_OK; cancel and error finish without setting a result.
 */
package com.welrania.coinshot.webview;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.welrania.coinshot.FeatureFlags;
import com.welrania.coinshot.R;

import java.util.Collections;

public class FacebookAuthActivity
        extends AppCompatActivity
        implements FacebookCallback<LoginResult> {

    private TextView descriptionView;

    /**
     * Created in onCreate and used by onActivityResult; without results forwarded to it, no login
     * callback would run.
     */
    private CallbackManager
            callbackManager;

    /**
     * Reuses the intent that started this activity as the result data, so the caller gets its own
     * extras back plus the token.
     */
    private void returnToken(AccessToken accessToken) {
        Intent intent = getIntent();
        intent.putExtra("token", accessToken.getToken());
        setResult(RESULT_OK, intent);
        finish();
    }

    private void logDebug(String msg){
        if (FeatureFlags.ENABLED) {
            Log.d("Debug", msg);
        }
    }

    /**
     * --------------------------------------------------------------------------------------------------------------
     * ------------------------------------------------  Facebook Callbacks -----------------------------------------
     * --------------------------------------------------------------------------------------------------------------
     */
    @Override
    public void onError(FacebookException error) {
        logDebug("facebook login error:" + error.getLocalizedMessage());
        // No result is set, so the caller sees Android's default RESULT_CANCELED with no token.
        Toast.makeText(this,"facebook login error", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void onCancel() {
        logDebug("facebook login cancel");
        finish();
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        logDebug("facebook login success : "+loginResult);
        returnToken(loginResult.getAccessToken());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        ProgressBar progressBar = findViewById(R.id.loading_progressbar);

        descriptionView = findViewById(R.id.description_textview);
        descriptionView.setText("Signing in to Facebook");

        // Facebook ------------------------------------------------------------------------------------------------------
        callbackManager = CallbackManager.Factory.create();
        // Registered before any login starts, so the outcome of that login reaches this activity's
        // callbacks.
        LoginManager.getInstance().registerCallback(callbackManager, this);

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // A non-null value whose isExpired() is false is returned at once. Otherwise a new login asks only
        // for the "email" permission.
        if(accessToken != null && !accessToken.isExpired()){
            returnToken(accessToken);
        } else {
            LoginManager.getInstance().logInWithReadPermissions(this, Collections.singletonList("email"));
        }

    }

}
