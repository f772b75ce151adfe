/*
 * Turns a Facebook access token or a Google sign-in result into a Firebase login, then exchanges a
 * fresh Firebase ID token for the app's OAuth token through RetrofitService. Both paths meet in
 * fetchFirebaseIdToken and requestOAuthToken. On success the code saves the login state, opens the
 * main React page, loads translations and registers the FCM token. A failed exchange shows the
 * error and signs out of Facebook, Firebase and Google. A loading dialog covers each attempt and
 * is dismissed on the failure and completion paths.
 */
package com.welrania.coinshot.view.signup

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import com.facebook.AccessToken
import com.facebook.login.LoginManager
import com.welrania.coinshot.R
import com.welrania.coinshot.data.FcmToken
import com.welrania.coinshot.data.OAuthResponse
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.dialog.LoadingDialog
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.util.TranslationLoader
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks
import com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.gson.JsonParser
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

class SignUpPresenterImpl(
        context: Context,
        activity: Activity,
        view: SignUpView,
        service: RetrofitService
) : SignUpPresenter, ConnectionCallbacks, OnConnectionFailedListener {

    private val context: Context
    /**
     * Given to addOnCompleteListener, so the Facebook sign-in listener is scoped to this
     * activity's lifecycle.
     */
    private val activity: Activity
    /**
     * Replaced on each onResult call.
     */
    private var view: SignUpView
    private val service: RetrofitService
    /**
     * Set in init; fetchFirebaseIdToken reads the current user from FirebaseAuth.getInstance()
     * directly instead.
     */
    private val firebaseAuth: FirebaseAuth
    private lateinit var googleApiClient: GoogleApiClient
    /**
     * Request code for the Google sign-in activity; handleSignInResult ignores results with any
     * other code.
     */
    private val googleSignInRequestCode = 1
    /**
     * Holds only the latest subscription: registerFcmToken overwrites the one stored by
     * requestOAuthToken.
     */
    private var disposable: Disposable? = null
    private var loadingDialog: LoadingDialog? = null

    override fun loginWithFacebook(token: AccessToken) {
        val credential = FacebookAuthProvider.getCredential(token.token)
        showLoadingDialog()
        // On success the exchange is tagged "facebook"; on failure the exception text appears in a
        // long toast and the dialog closes.
        firebaseAuth.signInWithCredential(credential).addOnCompleteListener(activity) { task ->
            if (task.isSuccessful) {
                Logger.debug("signInWithCredential Facebook : Success")
                fetchFirebaseIdToken("facebook")
            } else {
                Logger.debug("signInCredential facebook : failure " + task.exception)
                Toast.makeText(context, task.exception.toString(), Toast.LENGTH_LONG).show()
                dismissLoadingDialog()
            }
        }
    }

    override fun connectGoogleClient() {
        googleApiClient.connect()
    }

    override fun disconnectGoogleClient() {
        // An unconnected client is left alone.
        if (googleApiClient.isConnected) {
            googleApiClient.disconnect()
        }
    }

    /**
     * Required by the two listener interfaces; enableAutoManage registers this presenter as the
     * failure listener, but none of these events triggers any action.
     */
    override fun onConnected(bundle: Bundle?) {}
    override fun onConnectionSuspended(i: Int) {}
    override fun onConnectionFailed(connectionResult: ConnectionResult) {}

    override fun startGoogleSignIn(activity: SignUpActivity) {
        // The result returns through SignUpActivity.onActivityResult, which forwards it to
        // handleSignInResult.
        val signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient)
        activity.startActivityForResult(signInIntent, googleSignInRequestCode)
    }

    override fun initGoogleClient(activity: SignUpActivity, clientId: String) {
        // requestIdToken makes the returned account carry the ID token that
        // signInWithGoogleAccount needs; email is requested as well.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(clientId).requestEmail().build()

        // enableAutoManage ties the client to the activity's lifecycle and reports unresolved
        // connection failures to this presenter.
        val builder = GoogleApiClient.Builder(activity)
                .enableAutoManage(activity, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)

        googleApiClient = builder.build()
    }

    override fun handleSignInResult(activity: SignUpActivity, requestCode: Int, resultCode: Int, data: Intent?) {
        // Google SignIn
        if (requestCode == googleSignInRequestCode) {
            val signInResultTask = GoogleSignIn.getSignedInAccountFromIntent(data!!)

            try {
                // getResult throws ApiException when sign-in failed or was cancelled; that and a
                // null account are caught and only logged, and no dialog is shown in either case.
                val account = signInResultTask.getResult(ApiException::class.java)
                signInWithGoogleAccount(account!!, activity)
                // Unlike the Facebook path, the dialog opens only after the Firebase sign-in call
                // has been made.
                showLoadingDialog()
            } catch (e: Exception) {
                Logger.debug("google login exception : $e")
            }
        }
    }

    override fun onResult(view: SignUpView) {
        // Called from SignUpActivity.onResume, so onStart2 repeats the screen setup on each
        // resume.
        this.view = view
        this.view.onStart2()
    }

    /**
     * Connects and waits for onConnected so Google sign-out runs on a connected client; Facebook
     * and Firebase sign-out happen in the same callback.
     */
    fun signOutEverywhere() {
        googleApiClient.connect()
        googleApiClient.registerConnectionCallbacks(object : ConnectionCallbacks {
            override fun onConnected(bundle: Bundle?) {
                // The listener removes itself first, so later connections do not repeat the
                // sign-out.
                googleApiClient.unregisterConnectionCallbacks(this)
                LoginManager.getInstance().logOut()
                firebaseAuth.signOut()

                if (googleApiClient.isConnected) {
                    // The client is disconnected only when Google sign-out succeeds; both outcomes
                    // are just logged.
                    Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback { status ->
                        val logMessage = if (status.isSuccess) {
                            googleApiClient.disconnect()
                            "User logged out"
                        } else {
                            "User log out failed"
                        }
                        Logger.debug(logMessage)
                    }
                }
            }

            override fun onConnectionSuspended(cause: Int) {
            }
        })
    }

    private fun signInWithGoogleAccount(acct: GoogleSignInAccount, activity: SignUpActivity) {
        // Only the ID token is used; the access token argument is null.
        val credential = GoogleAuthProvider.getCredential(acct.idToken, null)
        firebaseAuth.signInWithCredential(credential).addOnCompleteListener(activity) { task ->
            if (task.isSuccessful) {
                Logger.debug("signInCredential google : success")
                // Same continuation as the Facebook path, tagged "google".
                fetchFirebaseIdToken("google")
            } else {
                Logger.debug("signInCredential google : failure " + task.exception)
                Toast.makeText(context, task.exception.toString(), Toast.LENGTH_LONG).show()
                dismissLoadingDialog()
            }
        }
    }

    private fun fetchFirebaseIdToken(issuerId: String) {
        // A null user ends the attempt and closes the dialog.
        val user = FirebaseAuth.getInstance().currentUser
        if (user == null) {
            Logger.debug("current firebase user : null")
            dismissLoadingDialog()
            return
        }
        // true forces a newly issued ID token instead of a cached one, so the server gets a token
        // that has not expired.
        user.getIdToken(true).addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val idToken = task.result!!.token!!
                requestOAuthToken(idToken, issuerId)
            } else {
                Logger.debug("get firebase token : failure " + task.exception)
                Toast.makeText(context, task.exception.toString(), Toast.LENGTH_LONG).show()
                dismissLoadingDialog()
            }
        }
    }

    private fun requestOAuthToken(firebaseToken: String, issuerId: String) {
        // Filled in onNext and read in onComplete; if the stream completes without emitting,
        // saveLoginState receives null.
        var tokenResponse: OAuthResponse? = null

        // Four fixed strings, then issuerId ("facebook" or "google") and the Firebase ID token;
        // the request runs on the io scheduler, and results arrive on the main thread.
        disposable = service.getAccessTokenByFirebase(
                "examplecorp", "exampleapp", "firebase",
                "exampleapp",
                issuerId, firebaseToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({ response ->
                    tokenResponse = response
                }, { error ->
                    Logger.debug("Firebase login error : $error")
                    // A failed exchange undoes the Firebase and social logins, so the next attempt
                    // starts signed out.
                    showError(error)
                    signOutEverywhere()
                    dismissLoadingDialog()
                }, {
                    dismissLoadingDialog()
                    // Login state is saved before the main React page opens and before the
                    // translation and FCM token calls.
                    TokenManager.saveLoginState(context, tokenResponse)
                    ReactPageState.launch(context, ReactPage.Main, mutableMapOf())

                    Logger.debug("${TokenManager.getAccessToken(context)}")

                    TranslationLoader.loadTranslations(context, service)
                    registerFcmToken()
                })

    }

    private fun registerFcmToken() {
        // Both stored values are force-unwrapped; a null from either throws before the request is
        // sent.
        val fcmToken = PreferenceKey.FCM_TOKEN.getString(context, "fcm")!!
        val languageCode = PreferenceKey.LANGUAGE_CODE.getLanguageCode(context)!!
        val vm = FcmToken(fcmToken, languageCode)
        disposable = service.putFcmToken(vm)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { response -> Logger.debug("put fcm token : $response") },
                        { error ->
                            Logger.debug("put fcm token error : $error")
                            // A failed FCM upload only shows a toast; the login is kept.
                            showError(error)
                        })
    }

    fun showError(error: Throwable) {
        val message = if (error is HttpException) {
            // Shows the error_description field of the JSON error body. JsonElement.toString keeps
            // JSON quoting, so a description of invalid_grant appears as "invalid_grant", with the
            // quotes. A body that is not a JSON object, or has no error_description, shows the
            // exception text instead.
            try {
                JsonParser().parse(error.response()?.errorBody()?.string()).asJsonObject.get("error_description")?.toString() ?: error.toString()
            } catch (ex: Exception) {
                error.toString()
            }
        } else {
            error.toString()
        }
        // Short toast, unlike the long toasts used for Firebase sign-in failures.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    private fun showLoadingDialog() {
        // Below Lollipop no dialog is created, and dismissLoadingDialog does nothing either.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Logger.debug("start dialog called")
            // A new dialog replaces the stored reference on each call, so dismissLoadingDialog
            // reaches only the latest one.
            loadingDialog = LoadingDialog(context, R.style.DialogTransparent)
            loadingDialog!!.show()
        }
    }

    private fun dismissLoadingDialog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Logger.debug("dismiss dialog called")
            // If no dialog has been created yet, this does nothing.
            loadingDialog?.dismiss()
        }
    }

    /**
     * Declared last, so it runs after the field initializers above.
     */
    init {
        this.context = context
        this.activity = activity
        this.view = view
        this.service = service
        firebaseAuth = FirebaseAuth.getInstance()
        // Hands the presenter to the view at construction, so the activity's presenter is set
        // before initGoogleClient is called.
        this.view.onItem(this)
    }
}
