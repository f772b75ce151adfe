/*
 * Runs login for the login screen along two routes. Email or ID-card password login goes straight
 * to the backend token endpoint. Google and Facebook sign-in first go through Firebase Auth, then
 * exchange a fresh Firebase ID token for a backend token in loginWithFirebase. Every successful
 * route saves the login state with TokenManager, opens a main screen, uploads the FCM token, loads
 * translations and logs an analytics "login" event. googleApiClient must be built by
 * initGoogleClient before any Google call or onStop, and `subscription` keeps only the most
 * recently started Rx call for cancelSubscriptions.
 */
package com.welrania.coinshot.view.login

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.widget.CheckBox
import android.widget.Toast
import com.facebook.AccessToken
import com.facebook.login.LoginManager
import com.welrania.coinshot.R
import com.welrania.coinshot.data.FcmToken
import com.welrania.coinshot.data.OAuthResponse
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.dialog.LoadingDialog
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.util.LoadingDialog as LoadingDialogManager
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.util.TranslationLoader
import com.welrania.coinshot.view.mobile.main.MobileMainActivity
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GetTokenResult
import com.google.firebase.auth.GoogleAuthProvider
import com.google.gson.JsonParser
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

/**
 * `view` is a var because onResult can replace it after construction. The GoogleApiClient callback
 * interfaces let `this` be passed to enableAutoManage in initGoogleClient.
 */
internal class LoginPresenterImpl(private val context: Context,
                                  private val activity: Activity,
                                  private var view: LoginView,
                                  private val service: RetrofitService) : LoginPresenter, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Each network call overwrites this field. After a successful login, putFcmToken replaces the
     * login subscription, so dispose only reaches the latest call.
     */
    private var subscription: Disposable? = null

    /** Firebase용  */
    //Firebase Variable
    private val auth = FirebaseAuth.getInstance()
    /**
     * lateinit: reading it before initGoogleClient has run throws
     * UninitializedPropertyAccessException, which affects signOutGoogle, startGoogleSignIn,
     * connectGoogleClient and onStop.
     */
    private lateinit var googleApiClient: GoogleApiClient
    //Firebase signIn code
    private val signInRequestCode = 1

    /**
     * Used as the key for both the LOGIN_ID and the LOGIN_METHOD preference writes.
     */
    private val idKey = "id"

    /**
     * Only the Firebase (Google/Facebook) routes use this dialog. The password routes show and
     * hide LoadingDialogManager instead.
     */
    private var loadingDialog: Dialog? = null
    /**
     * uptimeMillis stamps that are read only to log elapsed milliseconds for the social login
     * routes.
     */
    private var googleStartTime: Long = 0
    private var googleEndTime: Long = 0
    private var facebookStartTime: Long = 0
    private var facebookEndTime: Long = 0
    private var facebookUserTime: Long = 0

    private val analytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    /**
     * Hands this presenter to the view as soon as it is constructed.
     */
    init {
        view.onItem(this)
    }


    /**
     * Swaps in a new view and starts it, so later callbacks update the replacement view, not the
     * one given to the constructor.
     */
    override fun onResult(view: LoginView) {
        this.view = view
        view.onStart2()
    }


    /**
     * 로딩화면 표시(준비)
     */
    private fun showDialog() {
        // Below Lollipop nothing is shown and loadingDialog keeps its previous value. Each call
        // builds a new dialog and drops the reference to the old one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Logger.debug("start dialog called")

            loadingDialog = LoadingDialog(context,
                    R.style.DialogTransparent)
            loadingDialog!!.show()

        }
    }


    /**
     * 계정이 이메일일 경우 이메일로 로그인
     */
    private fun loginWithEmail(id: String, pwd: String, nextPage: Boolean) {
        // The token arrives in onNext and is read in onComplete, which runs only after the stream
        // finishes without error.
        var response: OAuthResponse? = null
        LoadingDialogManager.showDialog(context)
        // subscribeOn(io) runs the request off the main thread. observeOn(main) delivers every
        // callback on the UI thread, so the dialogs, toasts and navigation below may touch views.
        subscription = service!!
                .getAccessTokenByEmail("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET", "email", "coinshot", id, pwd)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { oAuthResponse -> response = oAuthResponse },
                        { e ->
                            ErrorHandler.showErrorMessage(context, e)
                            // On failure the error is shown and the dialog closed, with no
                            // navigation and no state saved.
                            Logger.debug("email login error : $e")
                            LoadingDialogManager.dismissDialog()
                        },
                        {
                            // The login state is saved before anything else. nextPage then chooses
                            // MobileMainActivity; otherwise the React Main page opens with an
                            // empty parameter map.
                            TokenManager.saveLoginState(context, response)
                            LoadingDialogManager.dismissDialog()
                            if (nextPage) {
                                ActivityNavigator.startActivity(context, MobileMainActivity::class.java)
                            } else {
                                ReactPageState.launch(context, ReactPage.Main, LinkedHashMap())
                            }
                            putFcmToken()
                            TranslationLoader.load(context, service)
                            logLoginMethodEvent("email")
                        })
    }


    /**
     * 계정이 ID일 경우 ID로 로그인
     */
    private fun loginWithIdCard(id: String, pwd: String, nextPage: Boolean) {
        var response: OAuthResponse? = null

        LoadingDialogManager.showDialog(context)
        //ID 입력하면서 생기는 '-'가 있을 경우 처리
        val finalId=id.replace("-", "")
        subscription = service!!
                .getAccessTokenByIdcard("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET", "idcard", "coinshot", finalId, pwd)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { oAuthResponse ->
                            response = oAuthResponse
                        },
                        { throwable ->
                            ErrorHandler.showErrorMessage(context, throwable)
                            Logger.debug("id login error : $throwable")
                            LoadingDialogManager.dismissDialog()
                        },
                        {
                            TokenManager.saveLoginState(context, response)
                            LoadingDialogManager.dismissDialog()
                            if (nextPage) {
                                // Unlike the email route, this one navigates with
                                // ActivityNavigator.moveToActivity.
                                ActivityNavigator.moveToActivity(context, MobileMainActivity::class.java)
                            } else {
                                ReactPageState.launch(context, ReactPage.Main, LinkedHashMap())
                            }

                            putFcmToken()
                            TranslationLoader.load(context, service)
                            logLoginMethodEvent("id")
                        })
    }

    private fun putFcmToken() {

        // Reads the stored FCM token (key "fcm") and the language code. The !! operators throw
        // NullPointerException if either read returns null.
        val fcm = FcmToken(PreferenceKey.FCM_TOKEN.getString(context, "fcm")!!, PreferenceKey.LANGUAGE_CODE.getLanguageCode(context)!!)

        // A failure here goes through handleLoginError and shows a message, even though login
        // itself has already succeeded.
        subscription = service!!
                .putFcmToken(fcm)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { r -> Logger.debug("put fcm token : $r") },
                        { e ->
                            Logger.debug("put fcm token error : $e")
                            handleLoginError(e)
                        })
    }

    /**
     * 로딩화면 삭제
     */
    private fun dismissDialog() {
        // Uses the same version check as showDialog, and does nothing if no dialog was ever
        // created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Logger.debug("dismiss dialog called")
            loadingDialog?.dismiss()

        }
    }

    /**
     * User의 토큰 획득
     * @param provider : 로그인 플랫폼(facebook, google)
     */
    private fun checkCurrentFirebaseUser(provider:String) {
        //getIdToken(true)는 항상 새로운 토큰을 Firebase 서버에서 가져옴
        val user = FirebaseAuth.getInstance().currentUser
        // Without a signed-in Firebase user the flow stops quietly after closing the dialog, with
        // no message to the user.
        if (user == null) {
            Logger.debug("current firebase user : null")
            dismissDialog()
            return
        }
        user.getIdToken(true)
                .addOnCompleteListener(OnCompleteListener<GetTokenResult> { task ->
                    //로그인 성공 시
                    if (task.isSuccessful) {
                        // Success hands the token to loginWithFirebase, which finishes the flow.
                        // Failure shows the exception and closes the dialog.
                        val idToken = task.result!!.token
                        //request the login on Coinshot platform.
                        //플랫폼 로그인이 이루어질 함수
                        facebookUserTime = SystemClock.uptimeMillis()
                        Logger.debug("facebook get current user : ${facebookUserTime - facebookStartTime}")
                        loginWithFirebase(idToken!!, provider)
                    } else {
                        Toast.makeText(context, task.exception.toString(),
                                Toast.LENGTH_LONG).show()
                        Logger.debug("get firebase token : failure ${task.exception}")
                        dismissDialog()
                    }
                })

    }

    /**
     * Facebook user의 Credential을 Firebase에 등록한 결과
     */
    private fun onFacebookCredentialSignIn(task: Task<*>) {
        if (task.isSuccessful) {

            Logger.debug("signInWithCredential Facebook : Success")
            //signIn to Firebase Success
            //Get user's token
            checkCurrentFirebaseUser("facebook")
        } else {

            Toast.makeText(context, task.exception.toString(),
                    Toast.LENGTH_LONG).show()
            Logger.debug("signInCredential facebook : failure ${task.exception}")

            dismissDialog()
        }
    }

    /**
     * Google user의 Credential을 Firebase에 등록
     */
    private fun signInWithGoogle(account: GoogleSignInAccount, activity: LoginActivity) {
        // account.idToken is present because initGoogleClient asked for an ID token. The
        // access-token argument is null.
        val credential = GoogleAuthProvider.getCredential(account.idToken, null)
        googleStartTime = SystemClock.uptimeMillis()
        // Registering the listener against the activity means Play services removes it when that
        // activity stops.
        auth.signInWithCredential(credential)
                .addOnCompleteListener(activity) { task -> onGoogleCredentialSignIn(task) }
    }

    /**
     * Google user의 Credential을 Firebase에 등록한 결과
     */
    private fun onGoogleCredentialSignIn(task: Task<*>) {
        // Success moves on to fetch the Firebase ID token. Failure ends the Google route here with
        // a toast.
        if (task.isSuccessful) {
            Logger.debug("signInCredential google : success")
            //signIn to Firebase Success
            //Get user's token
            checkCurrentFirebaseUser("google")
        } else {
            Logger.debug("signInCredential google : failure ${task.exception}")
            Toast.makeText(context, task.exception.toString(),
                    Toast.LENGTH_LONG).show()
            dismissDialog()
        }
    }

    /**
     * user의 Firebase 토큰을 이용해 플랫폼 로그인 진행
     * @param token : Firebase에서 발급받은 토큰
     * @param provider : 로그인 플랫폼(facebook, google)
     */
    private fun loginWithFirebase(token: String, provider: String) {
        // Shared final step of the Google and Facebook routes. The provider string ("google" or
        // "facebook") tells the backend which account type the Firebase token came from.
        var response: OAuthResponse? = null
        subscription = service!!
                .getAccessTokenByFirebase("YOUR_CLIENT_ID",
                        "YOUR_CLIENT_SECRET",
                        "firebase",
                        "coinshot",
                        provider,
                        token)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { oAuthResponse -> response = oAuthResponse },
                        { t ->
                            Logger.debug("Firebase login error : $t")
                            // A rejected exchange signs the user out of Facebook, Firebase and
                            // Google through signOutGoogle, so the next attempt starts signed out.
                            handleLoginError(t)
                            signOutGoogle()
                            dismissDialog()
                        },
                        {
                            // Both end stamps are set whichever provider ran, and both elapsed
                            // times are logged.
                            dismissDialog()
                            googleEndTime = SystemClock.uptimeMillis()
                            facebookEndTime = SystemClock.uptimeMillis()
                            TokenManager.saveLoginState(context, response)
                            ReactPageState.launch(context, ReactPage.Main, LinkedHashMap())
                            putFcmToken()
                            TranslationLoader.load(context, service)
                            logLoginMethod(provider)
                            PreferenceKey.LOGIN_METHOD.putString(context, idKey, "password")
                            Logger.debug("google speed test : ${googleEndTime - googleStartTime}ms")
                            Logger.debug("facebook speed test : ${facebookEndTime - facebookStartTime}ms")
                        })
    }

    /**
     * Firebase Analytics에 로그인 플랫폼 저장
     * @param method : 로그인 플랫폼(이메일, 아이디, facebook, google) 저장
     */
    private fun logLoginMethod(method: String) {
        // Builds the same "login" event as logLoginMethodEvent, with the method in the "method"
        // parameter.
        val bundle = Bundle()
        bundle.putString("method", method)
        analytics.logEvent("login", bundle)
    }

    /**
     * Firebase Analytics에 로그인 플랫폼 저장
     * @param method : 로그인 플랫폼(이메일, 아이디, facebook, google) 저장
     */
    private fun logLoginMethodEvent(method: String) {
        val bundle = Bundle()
        bundle.putString("method", method)
        analytics.logEvent("login", bundle)
    }


    /**
     * Google 로그아웃
     */
    fun signOutGoogle() {
        // Connects first, then waits for onConnected before signing out. If the client never
        // connects, none of the three sign-outs run.
        googleApiClient.connect()
        googleApiClient.registerConnectionCallbacks(object : GoogleApiClient.ConnectionCallbacks {
            override fun onConnectionSuspended(i: Int) {

            }

            override fun onConnected(bundle: Bundle?) {
                // The callback removes itself so each signOutGoogle call acts once and listeners
                // do not build up across calls.
                googleApiClient.unregisterConnectionCallbacks(this)
                LoginManager.getInstance().logOut()
                auth.signOut()
                val client = googleApiClient
                if (client.isConnected) {
                    // Google sign-out runs only while the client is connected. On success the
                    // client is disconnected; on failure it stays connected and only a log line is
                    // written.
                    val pendingResult = Auth.GoogleSignInApi.signOut(client)
                    pendingResult.setResultCallback(object : ResultCallback<Status> {
                        override fun onResult(status: Status) {
                            if (status.isSuccess) {
                                googleApiClient.disconnect()
                                Logger.debug("User logged out")
                            } else {
                                Logger.debug("User log out failed")
                            }
                        }
                    })
                }
            }

        })
    }

    /** Google 계정과의 연동을 위한 Override*/
    override fun onConnected(bundle: Bundle?) {

    }

    /**
     * Suspension is ignored. Sign-out waits on its own anonymous callback instead.
     */
    override fun onConnectionSuspended(i: Int) {

    }

    /**
     * Receives connection failures from the auto-managed client, which are ignored.
     */
    override fun onConnectionFailed(p0: ConnectionResult) {

    }

    /**
     * getResult throws ApiException when Google sign-in failed or was cancelled. That is caught
     * and only logged, so no dialog appears on that route.
     */
    override fun onActivityResult(activity: LoginActivity, requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == signInRequestCode) {
            val result = GoogleSignIn.getSignedInAccountFromIntent(data!!)
            try {
                val account = result.getResult(ApiException::class.java)
                signInWithGoogle(account!!, activity)
                // The dialog is shown after the Firebase call starts. Its completion callback runs
                // asynchronously, so it cannot fire before this line.
                showDialog()
            } catch (e: Exception) {
                //google Login Failed
                Logger.debug("google login exception : $e")
            }

        }
    }

    /**
     * Login Activity에서 이메일, 아이디 로그인 요청시 실행되는 함수
     * @param id : Id or Email
     * @param pwd : Password
     */
    override fun startLogin(id: String, pwd: String, check: CheckBox, nextPage: Boolean) {
        // Checked: the typed id is remembered. Unchecked: any remembered id is overwritten with an
        // empty string.
        if (check.isChecked) {
            PreferenceKey.LOGIN_ID.putString(context, idKey, id)
        } else {
            PreferenceKey.LOGIN_ID.putString(context, idKey, "")
        }
        if (id.contains("@")) {
            Logger.debug("startLoginEmail called")
            loginWithEmail(id, pwd, nextPage)
        } else {
            Logger.debug("startLoginId called")
            loginWithIdCard(id, pwd, nextPage)
        }
        // Written as soon as the request starts, so it is recorded even if the asynchronous login
        // later fails.
        PreferenceKey.LOGIN_METHOD.putString(context, idKey, "password")
    }


    /**
     * Closes any MessageLoader message and disposes whichever subscription was assigned last.
     */
    override fun cancelSubscriptions() {
        MessageLoader.dismiss()
        subscription?.dispose()
    }

    /**
     * For an HTTP error with body {"error_description":"Bad pw"}, the JSON element prints as
     * "\"Bad pw\"", and the quotes are stripped to show Bad pw. A non-JSON body or a missing key
     * falls back to the exception text. Other errors become a short toast.
     */
    fun handleLoginError(e: Throwable) {
        if (e is HttpException) {
            val errorBody = e.response()?.errorBody()
            val body = errorBody?.string()
            val Rtemp = try {
                JsonParser().parse(body).asJsonObject.get("error_description")
            } catch (ex: Exception) {
                null
            }
            var message: String = Rtemp?.toString() ?: e.toString()
            MessageLoader.showMessage(context,
                    message.replace("\"", ""))
        } else {
            Toast.makeText(context, e.toString(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Converts the Facebook access token into a Firebase credential and starts the Facebook timer.
     * The result continues in onFacebookCredentialSignIn on the constructor's activity.
     */
    override fun onFacebookLoginSuccess(token: AccessToken) {
        val credential = FacebookAuthProvider.getCredential(token.token)
        showDialog()
        facebookStartTime = SystemClock.uptimeMillis()
        auth.signInWithCredential(credential)
                .addOnCompleteListener(activity) { task -> onFacebookCredentialSignIn(task) }
    }

    /**
     * Google Sign In 진행
     */
    override fun startGoogleSignIn(activity: LoginActivity) {
        // Requires initGoogleClient to have run. The result comes back through onActivityResult
        // with signInRequestCode.
        val signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient)
        activity.startActivityForResult(signInIntent, signInRequestCode)
    }

    /**
     * Google 연결
     */
    override fun connectGoogleClient() {
        googleApiClient.connect()
    }

    /**
     * Google 연동을 위한 설정
     */
    override fun initGoogleClient(activity: LoginActivity, clientId: String) {
        // requestIdToken(clientId) is what makes the returned account carry the ID token needed by
        // signInWithGoogle.
        val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(clientId)
                .requestEmail()
                .build()

        // enableAutoManage ties connect and disconnect to the activity's lifecycle and sends
        // connection failures to this presenter's onConnectionFailed.
        googleApiClient = GoogleApiClient.Builder(activity)
                .enableAutoManage(activity, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, options)
                .build()
    }

    /**
     * Disconnects only an already connected client. This still requires initGoogleClient to have
     * run.
     */
    override fun onStop() {
        if (googleApiClient.isConnected) {
            googleApiClient.disconnect()
        }
    }
}
