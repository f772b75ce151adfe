/*
 * Hosts a WebView that loads the URL passed in the "url" extra and turns certain page loads into
 * native actions: Google or Facebook sign-in, a contact pick, camera capture and sign-out.
 * setupWebView installs a page-change listener whose pageStarted checks each started URL against
 * fixed prefixes and calls the matching flow. Native flows leave through startActivityForResult
 * and return through onActivityResult, which dispatches on the request-code fields. Social tokens
 * pass through signInToFirebase and then verifyFirebaseUser before onLoginSuccess loads a sign-in
 * URL in the page. authToken, redirectUrl, pictureRequestCode, pendingPicture and filePathCallback
 * carry state from a request to its result.
 */
package com.welrania.coinshot.webview

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.ContactsContract
import android.telephony.PhoneNumberUtils
import android.util.Base64
import android.util.Log
import android.view.View
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.facebook.login.LoginManager
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.service.RemoteConfigKey
import com.welrania.coinshot.util.ImageUtil
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.util.SocialProvider
import com.welrania.coinshot.view.main.MainActivity
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GetTokenResult
import com.google.firebase.auth.GoogleAuthProvider
import kotlinx.android.synthetic.main.activity_webview.*
import org.koin.android.ext.android.inject
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.HashMap
import java.util.Locale

/** The site's own pages: only they get the contact redirect and camera or microphone access. */
private fun isSite(uri: Uri) = uri.scheme == "https" && uri.host == "service.example"

/**
 * Implements the GoogleApiClient callbacks because onCreate passes this activity to
 * enableAutoManage as the connection-failure listener.
 */
class CoinShotWebViewActivity : AppCompatActivity(), GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener {

    /**
     * The log tag is taken from MainActivity's simple name, not from this class.
     */
    private val tag = MainActivity::class.java.simpleName

    /**
     * Callback from the page's file chooser, held until a picture result or a dismissed permission
     * snackbar answers it; each answer sends one value and clears the field, so the page is
     * answered only once.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    /**
     * While true, signInToFirebase and verifyFirebaseUser fail the login instead of continuing.
     */
    private var isBusy = false
    /**
     * Request code that startTakePicture uses, set by takePictureOrAsk or requestMediaPermissions;
     * it decides whether the picture answers the file chooser (fileRequestCode) or the upload page
     * (photoRequestCode).
     */
    private var pictureRequestCode: Int = 0
    /**
     * Set when the camera permission is asked from the snackbar; onRequestPermissionsResult starts
     * a picture only while it is set and clears it whether or not the permission was granted.
     */
    private var pendingPicture = false
    /**
     * onActivityResult and onRequestPermissionsResult tell the flows apart by these codes, so
     * codes used with the same callback must stay distinct; contactRequestCode serves both
     * callbacks.
     */
    private val cameraPermissionRequest = 100
    private val fileRequestCode = 10
    private val photoRequestCode = 20
    private val contactRequestCode = 30
    private val googleRequestCode = 1000
    private val facebookRequestCode = 2000
    /**
     * Token read from a contact-page query or from a social sign-in result; checkLoginCondition
     * needs it non-empty and sendContactRedirect sends it URL-encoded.
     */
    private var authToken: String = ""
    /**
     * Target for the picked contact, read from the redirectUrl query parameter;
     * sendContactRedirect loads it only when isSite accepts it.
     */
    private var redirectUrl: String = ""

    /**
     * Assigned at the end of onCreate; signInToFirebase asserts it is non-null, so sign-in must
     * not run before onCreate finishes.
     */
    private var auth: FirebaseAuth? = null
    lateinit var googleApiClient: GoogleApiClient

    /**
     * Resolved through Koin on the first read of retrofitService, which setupWebView hands to the
     * JavaScript bridge.
     */
    private val serviceLazy = inject<RetrofitService>()

    private val retrofitService: RetrofitService
        get() = serviceLazy.value

    /**
     * Asks for the camera permission even when it is already granted; the check only logs. Setting
     * pendingPicture first makes onRequestPermissionsResult start the picture once the user
     * answers.
     */
    private fun requestCameraPermission(view: View) {
        val permission = ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.CAMERA)

        if (permission != PackageManager.PERMISSION_GRANTED) {
            Logger.debug("camera permission $permission")
        }
        pendingPicture = true
        ActivityCompat.requestPermissions(
            this,
            arrayOf(Manifest.permission.CAMERA),
            cameraPermissionRequest
        )
    }

    private fun handleRedirectUrl(url: String) {
        try {
            val map = HashMap<String, String>()
            val params = url.split("\\?".toRegex()).dropLastWhile { it.isEmpty() }
            if (params.size > 1) {
                val p = params[1].split("&".toRegex()).dropLastWhile { it.isEmpty() }
                for (anP in p) {
                    val kv = anP.split("=".toRegex()).dropLastWhile { it.isEmpty() }
                    val key = URLDecoder.decode(kv[0], "UTF-8")
                    val `val` = if (kv.size > 1) URLDecoder.decode(kv[1], "UTF-8") else ""
                    map[key] = `val`
                }
            }

            for (key in map.keys) {
                if (key == "redirectUrl") {
                    redirectUrl = map[key]!!
                    Logger.debug("param key = $key, value = $redirectUrl")
                } else if (key == "token") {
                    authToken = map[key]!!
                    Logger.debug("param key = $key")
                }
            }
            // Runs even when no key was found; with both fields still empty, checkLoginCondition
            // navigates back.
            checkLoginCondition()
        } catch (e: UnsupportedEncodingException) {
            Logger.debug(e.toString())
        }

    }

    /**
     * Enables JavaScript, registers the bridge under the name WebViewHandler, allows media to play
     * without a user gesture, and installs the listeners that turn page loads and file-chooser
     * requests into native flows.
     */
    private fun setupWebView() {
        ic_close.setOnClickListener { view -> closeOnClick(view) }
        val consumer = ActivityJsBridge(webView, this, "", "", retrofitService)
        webView.settings.javaScriptEnabled = true
        webView.addJavascriptInterface(consumer, "WebViewHandler")
        webView.settings.mediaPlaybackRequiresUserGesture = false
        // Camera and microphone requests from pages go to PermissionChromeClient, which grants
        // what is asked only to origins isSite accepts.
        webView.webChromeClient = PermissionChromeClient()

        webView.setPageChangeListener(object : MyWebView.PageChangeListener() {
            private fun logStatus(status: Status) {
                Logger.debug(status.toString())
            }

            // Popup windows open in a WebViewDialog; the WebView returned is read from the holder
            // after show2 has run.
            override fun createWindow(webView: WebView): WebView {
                val holder = WebViewDialog.WebViewHolder()
                val dialog = WebViewDialog(applicationContext)
                dialog.setHolder(holder)
                dialog.show2()
                return holder.webView
            }

            // Every check below runs on each page start and they are not exclusive: a URL matching
            // several conditions triggers each matching branch in order.
            override fun pageStarted(webView: WebView, url: String) {
                super.pageStarted(webView, url)
                // getOriginalUrl can be null; the empty string lets the logout prefix check run
                // without a null case.
                var originalUrl: String? = webView.originalUrl

                if (originalUrl == null)
                    originalUrl = ""

                // OAuth pages are replaced by native sign-in; stopLoading halts the web flow while
                // the native one runs.
                if (url.startsWith("https://accounts.google.com/o/oauth2/auth")) {
                    startGoogleAuth()
                    webView.stopLoading()
                }

                if (url.startsWith("https://www.facebook.com/v2.5/dialog/oauth")) {
                    startFacebookAuth()
                    webView.stopLoading()
                }

                // Contact requests stop loading and go to handleRedirectUrl, which reads token and
                // redirectUrl from the query.
                if (url.startsWith("https://service.example/native/contact")) {
                    webView.stopLoading()
                    handleRedirectUrl(url)
                }

                // Logout is detected on the started URL or on the original URL, so a logout
                // reached through a redirect still ends the native sessions.
                if (url.startsWith("https://service.example/j_spring_security_logout") || originalUrl!!.startsWith(
                        "https://service.example/j_spring_security_logout"
                    )
                ) {
                    // The stored provider name decides which native session ends; Google and
                    // Facebook also sign out of Firebase, and any other provider ends nothing
                    // natively.
                    val socialProvider =
                        SocialProvider.parse(PreferenceKey.PROVIDER.getString(applicationContext, "provider"))
                    if (socialProvider != null) {
                        when (socialProvider) {

                            SocialProvider.GOOGLE -> {
                                Logger.debug("google client is connected: " + googleApiClient.isConnected)
                                if (googleApiClient.isConnected) {
                                    Auth.GoogleSignInApi.signOut(googleApiClient)
                                        .setResultCallback { status -> logStatus(status) }
                                }
                                val auth = FirebaseAuth.getInstance()
                                auth.signOut()
                            }

                            SocialProvider.FACEBOOK -> {
                                LoginManager.getInstance().logOut()
                                val auth = FirebaseAuth.getInstance()
                                auth.signOut()
                            }

                            else -> Unit
                        }
                        // The same provider name that was read is written back, so the stored
                        // value does not change here.
                        PreferenceKey.PROVIDER.putString(applicationContext, "provider", socialProvider!!.name)
                    }


                }

                // endsWith means the success path must be the tail of the URL. When an FCM token
                // is stored, "?token=…" is appended and the reloaded URL no longer ends with that
                // path.
                if (url.endsWith("https://service.example/login/success")) {
                    webView.stopLoading()
                    // This local holds the stored FCM token and shadows the authToken field, which
                    // stays unchanged.
                    val authToken = PreferenceKey.FCM_TOKEN.getString(applicationContext, "fcm")
                    val sb = StringBuilder(url).append(authToken?.let { "?token=$authToken" } ?: "")
                    webView.loadUrl(sb.toString())
                    // The logout branch reads this preference through SocialProvider.parse on a
                    // later logout.
                    PreferenceKey.PROVIDER.putString(applicationContext, "provider", "EMAIL|IDCARD")
                }

                // The upload prefix comes from remote config, falling back to the site's mobile
                // upload path.
                val uploadUrl =
                    RemoteConfigKey.ANDROID_UPLOAD_URL.getStringOrDefault("https://service.example/mobile/upload", 10)

                if (
                    url.startsWith(uploadUrl)

                ) {
                    // Upload pages start a picture under photoRequestCode, whose result
                    // uploadBase64Image sends to the page.
                    takePictureOrAsk(webView, photoRequestCode)
                }

                // Any URL containing "ekyc" asks for the camera permission ahead of time and
                // records photoRequestCode for the next picture.
                if (url.contains("ekyc")) {
                    requestMediaPermissions(webView, photoRequestCode)
                    Logger.debug("camera contains ekyc")
                }

            }
        })

        webView.setUrlChangeListener(DefaultUrlChangeListener())

        // File inputs keep the chooser callback and start a picture under fileRequestCode;
        // onActivityResult answers the callback with the picture's URI.
        webView.setFileSelectListener(object : MyWebView.FileSelectListener() {
            override fun onFileSelected(callback: ValueCallback<Array<Uri>>?) {
                super.onFileSelected(callback)
                filePathCallback = callback
                Log.d(tag, "onFileSelected: FileUpload Click")
                takePictureOrAsk(webView, fileRequestCode)
            }
        })
    }

    /**
     * Second step after signInToFirebase: fetches the user's ID token without forcing a refresh,
     * stores the provider name and passes the token to onLoginSuccess. A null user, a failed or
     * empty token result, or isBusy ends in onLoginFailed, which reloads the login page.
     */
    private fun verifyFirebaseUser(provider: SocialProvider, user: FirebaseUser?) {
        if (user == null || isBusy) return onLoginFailed("Failed to verify login information")

        updateStatus("Getting login information")

        val uid = user.uid!!
        Logger.debug("logined firebase user:$uid")

        // The listener is bound to this activity, so it is removed if the activity stops before
        // the task completes.
        user.getIdToken(false)
            .addOnCompleteListener(this, OnCompleteListener<GetTokenResult> { task ->
                var idToken: String? = null
                if (task.isSuccessful) {
                    Logger.debug("Firebase User getIdToken:success")
                    if (task.result != null) idToken = task.result!!.token
                } else {
                    val exception = task.exception!!
                    Logger.debug("Firebase User getIdToken:failure $exception")
                }


                if (idToken == null || isBusy) return@OnCompleteListener onLoginFailed("Failed to get login information")

                PreferenceKey.PROVIDER.putString(this@CoinShotWebViewActivity, "provider", provider.name)

                onLoginSuccess(provider, idToken)
            })
    }

    /**
     * Shows the message, then a "Login failed" status toast, and sends the page back to the login
     * form.
     */
    private fun onLoginFailed(message: String) {
        Logger.debug("login failed: $message")
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        updateStatus("Login failed")
        loadLoginPage()
    }

    /**
     * Streams the image to the page's Uploader object through javascript: URLs: start, then one
     * load per chunk, then end, so the page must join the chunks in arrival order. For a
     * 2,500,000-character string the chunks cover 0–1,000,000, 1,000,000–2,000,000 and
     * 2,000,000–2,500,000.
     */
    private fun uploadBase64Image(base64: String) {
        webView.loadUrl("javascript:Uploader.start('image.jpeg')")

        // The image is handed to the page in chunks of one million characters
        var begin = 0
        while (begin < base64.length) {
            val end = begin + 1000 * 1000
            val data = base64.substring(begin, Math.min(end, base64.length))
            webView.loadUrl("javascript:Uploader.load('$data')")
            // The logged value is a fraction from 0 to 1, not a percentage: begin 1,000,000 of
            // 2,500,000 logs 0.4.
            Logger.debug("loading $begin(" + begin.toDouble() / base64.length + "%)")

            begin = end
        }

        webView.loadUrl("javascript:Uploader.end()")
    }

    private fun loadLoginPage() {
        webView.loadUrl("https://service.example/login/login")
    }

    /**
     * Loads the site's Firebase redirect with the lowercase provider as a path segment and the ID
     * token as the token parameter. GOOGLE with token t gives
     * "…/signin/firebase/redirect/google?token=t", with "&fcmToken=…" added only when an FCM token
     * is stored.
     */
    private fun onLoginSuccess(socialProvider: SocialProvider, authToken: String) {
        val provider = socialProvider.name.toLowerCase()
        val fcm = PreferenceKey.FCM_TOKEN.getString(this, "fcm")
        var url = String.format(
            "%s/%s?token=%s",
            "https://service.example/signin/firebase/redirect", provider, authToken
        )

        url += fcm?.let { "&fcmToken=$it" } ?: ""

        webView.loadUrl(url)

        updateStatus("Login success")
    }

    /**
     * Logs the status and shows the toast on the UI thread, so task callbacks can call it.
     */
    private fun updateStatus(status: String) {
        Logger.debug("onStatusChange: $status")

        runOnUiThread { showStatusToast(status) }
    }

    private fun showStatusToast(status: String) {
        Toast.makeText(this, status, Toast.LENGTH_LONG).show()
    }

    /**
     * Returns the picked contact to the requesting page: redirectUrl with token, name and phone as
     * URL-encoded query parameters, so "Ann Lee" is sent as "Ann+Lee". Nothing loads unless
     * redirectUrl parses to an https URL on the site's host, and any exception is only logged.
     */
    private fun sendContactRedirect(name: String, phone: String) {
        try {
            if (!isSite(Uri.parse(redirectUrl))) return
            val encodedToken = URLEncoder.encode(authToken, "UTF-8")
            val encodedName = URLEncoder.encode(name, "UTF-8")
            val encodedPhone = URLEncoder.encode(phone, "UTF-8")
            val url = String.format(
                "%s?token=%s&name=%s&phone=%s",
                redirectUrl,
                encodedToken,
                encodedName,
                encodedPhone
            )
            Logger.debug("redirect url : $redirectUrl")
            webView.loadUrl(url)
        } catch (e: Exception) {
            Logger.debug(e.toString())
        }

    }

    /**
     * First step after native sign-in. A null credential, which onActivityResult passes for a
     * cancelled sign-in, goes straight to onLoginFailed. Otherwise the Firebase result, success or
     * not, goes to verifyFirebaseUser, which treats a null user as failure.
     */
    private fun signInToFirebase(provider: SocialProvider, credential: AuthCredential?) {
        if (credential == null || isBusy) return onLoginFailed("Failed to verify login information")
        Logger.debug("login to firebase")
        updateStatus("Verifying login information")
        auth?.signInWithCredential(credential)!!
            .addOnCompleteListener(this, OnCompleteListener { task ->
                var user: FirebaseUser? = null
                if (task.isSuccessful) {
                    Logger.debug("Firebase signInWithCredential:success")
                    user = auth?.currentUser
                } else {
                    val exception = task.exception!!
                    Logger.debug("signInWithCredential:failure $exception")
                }
                verifyFirebaseUser(provider, user)
            })
    }

    /**
     * onActivityResult reads the Facebook token from the result's "token" extra under
     * facebookRequestCode.
     */
    private fun startFacebookAuth() {
        startActivityForResult(Intent(this, FacebookAuthActivity::class.java), facebookRequestCode)
        updateStatus("Signing in to Facebook")
    }

    /**
     * onActivityResult reads the Google token from the result's "token" extra under
     * googleRequestCode.
     */
    private fun startGoogleAuth() {
        startActivityForResult(Intent(this, GoogleAuthActivity::class.java), googleRequestCode)
        updateStatus("Signing in to Google")
    }

    /**
     * Uses pictureRequestCode, so callers must set it first; its value picks the onActivityResult
     * branch that handles the picture.
     */
    private fun startTakePicture() {
        val intent = Intent(this, TakePictureActivity::class.java)
        startActivityForResult(intent, pictureRequestCode)
    }

    private fun closeOnClick(view: View) {
        finish()
    }

    /**
     * Connection events are not acted on; the logout branch checks googleApiClient.isConnected
     * directly.
     */
    override fun onConnectionSuspended(i: Int) {

    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {

    }

    override fun onConnected(bundle: Bundle?) {

    }

    /**
     * Dispatches on the request code: file chooser, upload picture, contact pick, then Google and
     * Facebook sign-in; any other code is only logged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        Logger.debugTagged(tag, "onActivityResult: request:$requestCode result:$resultCode intent:$intent")

        // With RESULT_OK the picked URI answers the chooser; any other result sends null, which
        // the WebView treats as a cancelled chooser.
        if (requestCode == fileRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                if (filePathCallback == null) {
                    super.onActivityResult(requestCode, resultCode, intent)
                    return
                }

                // The result Intent and its data must be non-null here, or the assertions throw.
                filePathCallback?.onReceiveValue(arrayOf(intent!!.data!!))
                filePathCallback = null
                Logger.debugTagged(tag, "onActivityResult: INPUT_FILE_REQUEST_CODE_MULTI")
            } else {
                filePathCallback?.onReceiveValue(null)
                filePathCallback = null
            }
        } else if (requestCode == photoRequestCode) {

            // A cancelled upload picture steps back in the page history or closes the activity.
            if (resultCode != Activity.RESULT_OK) return onBackPressed()

            val uri = intent?.data
            val bytes = ImageUtil.compressImageFromUri(this, uri)
            // A null result from compression ends with a toast and no upload.
            if (bytes == null) {
                Toast.makeText(this, "Failed to take a picture", Toast.LENGTH_LONG).show()
                return
            }
            Logger.debug("onActivityResult: bytes length:" + bytes.size)
            val base64 = Base64.encodeToString(bytes, Base64.DEFAULT)
            // Posted to this thread's looper, so the upload runs after onActivityResult returns.
            Handler().post { uploadBase64Image(base64) }
        } else if (requestCode == contactRequestCode) {

            if (resultCode != Activity.RESULT_OK) {
                onBackPressed()
            } else {
                val requestedColumns = arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER)
                val contactPickUri = intent!!.data
                // Only the first row is read: column 0 is the display name and column 1 the
                // number, in requestedColumns order.
                val cursor = contentResolver.query(contactPickUri!!, requestedColumns, null, null, null)
                if (cursor != null) {
                    cursor.moveToFirst()
                    val name = cursor.getString(0)
                    val phone = cursor.getString(1)
                    cursor.close()

                    // From Lollipop on, formatting uses the device locale's country; when
                    // formatting returns null the raw number is kept.
                    val formattedPhone: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        PhoneNumberUtils.formatNumber(phone, Locale.getDefault().country) ?: phone
                    } else {
                        @Suppress("DEPRECATION")
                        PhoneNumberUtils.formatNumber(phone) ?: phone
                    }

                    sendContactRedirect(name, formattedPhone)
                }
            }
            Log.i(tag, "onActivityResult: default")

        } else if (requestCode == googleRequestCode) {
            // A cancelled Google sign-in is reported by passing a null credential. The token extra
            // is kept in authToken and used as the Google ID token.
            if (resultCode != Activity.RESULT_OK) return signInToFirebase(SocialProvider.GOOGLE, null)
            authToken = intent!!.getStringExtra("token") ?: ""
            Logger.debug("google token received")

            val credential = GoogleAuthProvider.getCredential(authToken, null)
            signInToFirebase(SocialProvider.GOOGLE, credential)
        } else if (requestCode == facebookRequestCode) {
            // A cancelled Facebook sign-in is reported by passing a null credential; otherwise the
            // token extra becomes the Facebook access-token credential.
            if (resultCode != Activity.RESULT_OK) return signInToFirebase(SocialProvider.FACEBOOK, null)
            authToken = intent!!.getStringExtra("token") ?: ""
            Logger.debug("facebook token received")

            val credential = FacebookAuthProvider.getCredential(intent.getStringExtra("token") ?: "")
            signInToFirebase(SocialProvider.FACEBOOK, credential)
        } else
            Log.i(tag, "onActivityResult: default")
    }

    /**
     * Back first walks the WebView history and finishes only when there is none; several flows
     * call it to leave after a cancel.
     */
    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
            return
        }
        super.onBackPressed()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result array, as from an interrupted request, counts as not granted.
        val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        // Contact requests reopen the picker only when granted; camera requests start a picture
        // only when pendingPicture marks a snackbar request.
        if (requestCode == contactRequestCode && granted) {
            pickContact()
        } else if (requestCode == cameraPermissionRequest && pendingPicture) {
            pendingPicture = false
            if (granted) startTakePicture()
        }
    }

    /**
     * Records the request code and asks for the camera permission when it is missing;
     * pendingPicture stays unset, so granting it starts no picture.
     */
    private fun requestMediaPermissions(view: View, requestCode: Int) {
        pictureRequestCode = requestCode

        val permissionCamera = ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.CAMERA)

        if (permissionCamera != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.CAMERA),
                    cameraPermissionRequest
                )
            }
        }
    }

    /**
     * Picks a contact only when both the token and the redirect target are known; otherwise steps
     * back.
     */
    private fun checkLoginCondition() {
        if (authToken.isNotEmpty() && redirectUrl.isNotEmpty()) {
            pickContact()
            Logger.debug("onCheckCondition = redirect : $redirectUrl")
        } else {
            Logger.debug("token empty : ${authToken.isEmpty()}, redirect : $redirectUrl")
            onBackPressed()
        }
    }

    /**
     * While READ_CONTACTS is denied, asks for it under contactRequestCode, and
     * onRequestPermissionsResult calls this again once granted; both rationale branches make the
     * same request. When granted, opens the phone-number picker, so the result URI points at a
     * phone data row.
     */
    private fun pickContact() {
        val permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
        if (permissionCheck == PackageManager.PERMISSION_DENIED) {
            val neverAsk = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)
            val permissions = arrayOf(Manifest.permission.READ_CONTACTS)
            if (neverAsk) {
                ActivityCompat.requestPermissions(this, permissions, contactRequestCode)
            } else {
                ActivityCompat.requestPermissions(this, permissions, contactRequestCode)
            }
        } else if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            val intent = Intent(Intent.ACTION_PICK)
            intent.data = ContactsContract.CommonDataKinds.Phone.CONTENT_URI
            startActivityForResult(intent, contactRequestCode)
        }
    }

    /**
     * Starts the picture at once when the camera is allowed; otherwise shows a snackbar whose
     * Request action asks for the permission.
     */
    private fun takePictureOrAsk(view: View, requestCode: Int) {
        pictureRequestCode = requestCode
        val permission = ContextCompat.checkSelfPermission(applicationContext, Manifest.permission.CAMERA)

        if (permission == PackageManager.PERMISSION_GRANTED)
            startTakePicture()
        else
            Snackbar.make(view, "Ask permission to take a picture.", Snackbar.LENGTH_LONG)
                .setAction("Request") { view -> requestCameraPermission(view) }
                .addCallback(object : Snackbar.Callback() {
                    override fun onDismissed(transientBottomBar: Snackbar, event: Int) {
                        super.onDismissed(transientBottomBar, event)

                        // Dismissal by any means other than the action answers a pending file
                        // chooser with null, so the page's file input is released.
                        if (event == Snackbar.Callback.DISMISS_EVENT_ACTION) {
                            Log.d(tag, "onDismissed: click")
                        } else {
                            Log.d(tag, "onDismissed: dismiss")
                            if (filePathCallback != null) {
                                filePathCallback?.onReceiveValue(null)
                                filePathCallback = null
                            }
                        }
                    }
                })
                .show()
    }

    /**
     * Loads the "url" extra, empty if absent, shows it in tv_url and wires the WebView. The Google
     * client is built with enableAutoManage, which ties its connection to this activity's
     * lifecycle, and auth is assigned last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)

        // This local named intent holds the URL string and shadows the activity's intent property.
        val intent = intent.getStringExtra("url") ?: ""

        webView.loadUrl(intent)
        tv_url.text = intent

        setupWebView()


        // Configure sign-in to request the user's ID token and email address.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .build()

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        googleApiClient = GoogleApiClient.Builder(this)
            .enableAutoManage(this, this)
            .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
            .build()

        auth = FirebaseAuth.getInstance()
    }

    /**
     * Grants every requested resource to origins isSite accepts and denies the rest; below Android
     * M the request is neither granted nor denied.
     */
    private class PermissionChromeClient : WebChromeClient() {
        override fun onPermissionRequest(request: PermissionRequest) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                if (isSite(request.origin))
                    request.grant(request.resources)
                else
                    request.deny()
        }
    }

    /**
     * Returning false lets the WebView load every URL itself; native handling happens in
     * pageStarted instead.
     */
    private class DefaultUrlChangeListener : MyWebView.UrlChangeListener() {
        override fun shouldOverrideUrl(view: WebView, url: String): Boolean {
            return false
        }
    }

}
