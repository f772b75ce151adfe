/*
 * Signs users in with Google or Facebook through Firebase Authentication, then exchanges the
 * Firebase ID token for the app's own OAuth tokens over a Retrofit service and opens the React
 * login page with them. All state lives in the companion object, so the Google client, the
 * Facebook callback manager and the service are shared across the process. A Google login runs
 * startGoogleSignIn, handleGoogleActivityResult, signInWithGoogleAccount, completeSocialLogin and
 * loginWithAccessToken in that order. A Facebook login runs startFacebookLogin, then
 * handleFacebookActivityResult feeds the callback manager, and FacebookLoginCallback continues
 * into signInWithFacebookToken and the same last two steps. initFacebookSdk must run before any
 * Facebook call, because the lateinit fields it sets throw if read first.
 */
package com.welrania.coinshot.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.widget.Toast
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.welrania.coinshot.R
import com.welrania.coinshot.data.OAuthResponse
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.GoogleApiClient
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.gson.JsonParser
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.Arrays
import java.util.LinkedHashMap

class SocialLogin {

    companion object : GoogleApiClient.OnConnectionFailedListener {
        private var googleApiClient: GoogleApiClient? = null
        /**
         * Holds only the latest token-exchange request; each call to loginWithAccessToken
         * overwrites it.
         */
        private lateinit var subscription: Disposable
        private lateinit var service: RetrofitService
        /**
         * The timestamps come from SystemClock.uptimeMillis. Each sign-in method sets its own
         * start time, but completeSocialLogin sets facebookEndTime for either platform and logs it
         * against facebookStartTime, e.g. 1000 to 1450 logs 450.
         */
        private var facebookStartTime: Long = 0L
        private var facebookEndTime: Long = 0L
        private var googleStartTime: Long = 0L
        private lateinit var callbackManager: CallbackManager
        private lateinit var loginManager: LoginManager
        private val firebaseAuth = FirebaseAuth.getInstance()
        private val googleRequestCode = 100
        /**
         * handleFacebookActivityResult does not check this code itself; callers can compare
         * against getFacebookRequestCode before forwarding a result.
         */
        private val facebookRequestCode = 64206

        /**
         * Runs when the companion is first accessed, so the service exists before any login can
         * reach loginWithAccessToken.
         */
        init {
            buildRetrofitService()
        }

        override fun onConnectionFailed(p0: ConnectionResult) {
        }

        // The names the navigation headers and ProfileActivity use for configureGoogleSignIn and signOut.
        fun initialize(context: Context) = configureGoogleSignIn(context)
        fun openSettings(context: Context) = signOut(context)

        fun configureGoogleSignIn(context: Context) {
            // Requesting an ID token for the web client id makes the returned account carry the
            // token that signInWithGoogleAccount turns into a Firebase credential.
            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(context.getString(R.string.default_web_client_id))
                .requestEmail()
                .build()

            googleApiClient = GoogleApiClient.Builder(context)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build()
        }

        fun initFacebookSdk() {
            callbackManager = CallbackManager.Factory.create()
            loginManager = LoginManager.getInstance()
        }

        fun startFacebookLogin(activity: Activity) {
            // The Facebook result comes back through the activity's onActivityResult and reaches
            // the registered callback only once it is passed to handleFacebookActivityResult.
            loginManager.logInWithReadPermissions(activity, Arrays.asList("openid", "public_profile", "email"))
            loginManager.registerCallback(callbackManager, FacebookLoginCallback(activity))
        }

        fun getFacebookRequestCode(): Int = facebookRequestCode

        fun startGoogleSignIn(activity: Activity) {
            // The result returns to the activity with code 100, the only code
            // handleGoogleActivityResult acts on.
            activity.startActivityForResult(Auth.GoogleSignInApi.getSignInIntent(googleApiClient), getGoogleRequestCode())
        }

        fun getGoogleRequestCode(): Int = googleRequestCode

        /**
         * With a configured client, the work happens asynchronously in
         * GoogleLogoutCallback.onConnected. Without one, only the stored token is cleared, and
         * Facebook and Firebase sessions are left as they are.
         */
        fun signOut(context: Context) {
            if (googleApiClient != null) {
                // Sign-out continues once the client is connected
                googleApiClient!!.connect()

                googleApiClient!!.registerConnectionCallbacks(GoogleLogoutCallback(context))
            } else {
                Logger.log("User logged out")

                TokenManager.clearToken(context)
            }
        }

        fun handleFacebookActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            callbackManager.onActivityResult(requestCode, resultCode, data)
        }

        fun handleGoogleActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
            if (requestCode == getGoogleRequestCode()) {
                // A null data intent throws here, outside the try block.
                val task = GoogleSignIn.getSignedInAccountFromIntent(data!!)

                try {
                    // getResult throws ApiException when the sign-in failed or was cancelled; the
                    // catch only logs it, so the user sees no message.
                    val account = task.getResult(ApiException::class.java)!!
                    signInWithGoogleAccount(account, activity)
                } catch (e: Exception) {
                    Logger.log("google login exception : " + e.toString())
                }
            }
        }

        class GoogleLogoutCallback(private val context: Context): GoogleApiClient.ConnectionCallbacks {

            override fun onConnectionSuspended(p0: Int) {
            }

            /**
             * Facebook and Firebase are signed out first and unconditionally. The token is cleared
             * and the logout event logged only after the Google sign-out succeeds, so on failure
             * the token stays while the other two sessions are already gone.
             */
            override fun onConnected(p0: Bundle?) {
                // Sign out of Facebook and Firebase, then of the Google account as well.
                LoginManager.getInstance().logOut()
                firebaseAuth.signOut()

                if (googleApiClient!!.isConnected) {
                    Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback { status ->
                        if (status.isSuccess) {
                            // Releases the connection that signOut opened.
                            googleApiClient!!.disconnect()

                            Logger.log("Google User logged out")
                            TokenManager.clearToken(context)

                            logLogoutEvent(context)
                        } else {
                            Logger.log("User log out failed")
                            Toast.makeText(context, "Log out failed", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }

        /**
         * Only onSuccess continues the flow; a cancelled or failed Facebook login ends here
         * silently.
         */
        class FacebookLoginCallback(private val activity: Activity) : FacebookCallback<LoginResult> {

            override fun onSuccess(loginResult: LoginResult) {
                signInWithFacebookToken(activity, loginResult.accessToken)
            }

            override fun onCancel() {
            }

            override fun onError(exception: FacebookException) {
            }

        }

        private fun loginWithAccessToken(activity: Activity, accessToken: String, platform: String) {
            var responseResult: OAuthResponse? = null

            // The call runs on the io scheduler and its callbacks on the main thread, so they can
            // show toasts and start activities. onNext only stores the response; the completion
            // callback builds the payload. If the stream completes without a value, every token
            // field is null.
            subscription = service.getAccessTokenByFirebase(
                "examplecorp", "exampleapp", "firebase", "exampleapp", platform, accessToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {response ->
                        responseResult = response
                    },
                    {error ->
                        Logger.log("Firebase login error : " + error.toString())
                        if (error is HttpException) {
                            // Reading the error body consumes it. For a body such as
                            // {"error_description":"invalid token"}, toString yields the quoted
                            // JSON string, and removing the quotes leaves invalid token. A missing
                            // body, non-object JSON or missing key falls back to error.toString().
                            val body: String? = error.response()?.errorBody()?.string()
                            val message = try {
                                JsonParser().parse(body).asJsonObject["error_description"]?.toString()?.replace("\"", "")
                            } catch (e: Exception) {
                                null
                            } ?: error.toString()
                            MessageLoader.showMessage(activity, message)
                        } else {
                            val toast = Toast.makeText(activity, error.toString(), Toast.LENGTH_SHORT)
                            toast.show()
                        }
                    },
                    {
                        // LinkedHashMap keeps the insertion order, so the page receives {"token":
                        // {access_token, refresh_token, token_type, expires_in, scope}} in this
                        // order.
                        val data = LinkedHashMap<String, Any?>()
                        data["access_token"] = responseResult?.access_token
                        data["refresh_token"] = responseResult?.refresh_token
                        data["token_type"] = responseResult?.token_type
                        data["expires_in"] = responseResult?.expires_in
                        data["scope"] = responseResult?.scope

                        val payload = LinkedHashMap<String, Any?>()
                        payload["token"] = data

                        ReactPageState.launch(activity, ReactPage.Login, payload)
                    }
            )
        }

        // firebase auth
        private fun signInWithGoogleAccount(account: GoogleSignInAccount, activity: Activity) {
            // The second argument is the access token, unused here because Firebase accepts the ID
            // token alone.
            val credential = GoogleAuthProvider.getCredential(account.idToken, null)

            googleStartTime = SystemClock.uptimeMillis()

            // Passing the activity scopes the listener to it, so the listener is removed when that
            // activity stops.
            firebaseAuth.signInWithCredential(credential).addOnCompleteListener(activity) { task ->
                if (task.isSuccessful) {
                    Logger.log("signInCredential google : success")

                    completeSocialLogin(activity, "google")
                } else {
                    Logger.log("signInCredential google : failure "+task.exception)
                }
            }
        }

        /**
         * Records the standard LOGIN analytics event with its method parameter set to id, for
         * example "google".
         */
        fun logLoginEvent(id: String, context: Context) {
            val mFirebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)
            val analyticsBundle = Bundle()

            analyticsBundle.putString(FirebaseAnalytics.Param.METHOD, id)
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, analyticsBundle)
        }

        private fun logLogoutEvent(context: Context) {
            val mFirebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

            mFirebaseAnalytics.logEvent("logout", Bundle())

            Logger.log("set logout event")
        }

        private fun completeSocialLogin(activity: Activity, platform:String) {
            // Passing true forces a fresh ID token from the server rather than a cached one. A
            // failed refresh ends the flow without any message. With no current user, the !!
            // throws.
            firebaseAuth.currentUser?.getIdToken(true)!!.addOnCompleteListener {
                if (it.isSuccessful) {
                    val idToken = it.result!!.token

                    facebookEndTime = SystemClock.uptimeMillis()
                    Logger.log("facebook get current user : " + (facebookEndTime - facebookStartTime))

                    loginWithAccessToken(activity, idToken!!, platform)
                }
            }
        }

        fun signInWithFacebookToken(activity: Activity, token: AccessToken) {
            // Converts the Facebook access token string into a Firebase credential, mirroring the
            // Google path.
            val credential = FacebookAuthProvider.getCredential(token.token)

            facebookStartTime = SystemClock.uptimeMillis()

            firebaseAuth.signInWithCredential(credential).addOnCompleteListener(activity) { task ->
                if (task.isSuccessful) {
                    Logger.log("signInWithCredential Facebook : Success")

                    completeSocialLogin(activity, "facebook")
                } else {
                    Logger.log("signInWithCredential Facebook : failure " + task.exception)
                }
            }
        }

        private fun buildRetrofitService() {
            // The Gson converter and RxJava2 adapter let service methods return streams of parsed
            // OAuthResponse objects, which loginWithAccessToken subscribes to.
            val retrofit = Retrofit.Builder()
                .baseUrl("https://service.example/api/v1/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()

            service = retrofit.create(RetrofitService::class.java)
        }
    }
}
