/*
 * Hosts a web page in a custom web view and watches page loads for certain URLs, which start
 * native flows: Google or Facebook sign-in, a contact picker, and camera capture for uploads or
 * the page's file chooser. setupWebView registers listeners whose pageStarted callback matches URL
 * prefixes and starts child activities under distinct request codes. onActivityResult dispatches
 * on those codes and returns each outcome to the page, either by loading a new URL or by calling
 * page JavaScript. Sign-in results pass through signInWithCredential, requestIdToken and
 * loadSignInRedirect, and any failed step ends in showLoginFailure. The fields accessToken,
 * redirectUrl, filePathCallback and pendingPictureRequestCode carry state from the call that
 * starts a child activity to the result that comes back.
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
import android.webkit.ValueCallback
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
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.Status
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.GoogleAuthProvider
import org.koin.android.ext.android.inject
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.Locale
import kotlin.math.min

/**
 * Implements the GoogleApiClient callbacks so that it can pass itself to enableAutoManage as the
 * connection-failure listener.
 */
class MobileWebViewActivity: AppCompatActivity(),
                                    GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {
    /**
     * Built in onCreate and read in the logout branch of pageStarted, which calls the Google
     * sign-out only while the client reports being connected.
     */
    lateinit  var googleApiClient: GoogleApiClient

    private var firebaseAuth: FirebaseAuth? = null
    /**
     * Checked by signInWithCredential, requestIdToken and the ID-token callback; while it is true,
     * each of those steps goes to showLoginFailure instead of continuing.
     */
    private var loginInProgress = false

    /**
     * The page's file chooser callback, stored by onFileSelected. It is answered with URIs or null
     * and then cleared, either in onActivityResult or when the camera snackbar is dismissed
     * without its action.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    /**
     * Set by checkCameraPermission before any permission prompt, so a later startTakePicture
     * launches with the code of the flow that asked for the picture.
     */
    private var pendingPictureRequestCode: Int = 0
    private val cameraPermissionRequestCode = 100

    /**
     * These codes choose the branch in onActivityResult, so they must stay distinct from one
     * another.
     */
    private val fileSelectRequestCode = 10
    private val takePictureRequestCode = 20
    private val contactsRequestCode = 30

    /**
     * Passed to the sign-in helper activities, whose successful results carry the provider token
     * in the "token" extra.
     */
    private val googleSignInRequestCode = 1000
    private val facebookSignInRequestCode = 2000

    /**
     * Holds the token parsed from the contact URL and is later overwritten by the provider token
     * from a sign-in result; redirectWithContact sends whichever value is current.
     */
    private var accessToken = ""
    /**
     * Target page for the picked contact, parsed from the contact URL.
     */
    private var redirectUrl = ""

    private val logTag = MainActivity::class.java.simpleName

    /**
     * Injected by Koin and resolved lazily on first access in setupWebView.
     */
    private val retrofitService: RetrofitService by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_webview)

        // A missing "url" extra falls back to an empty string rather than null.
        findViewById<MyWebView>(R.id.webView).loadUrl(intent.getStringExtra("url") ?: "")
        setupWebView()
        // Configure Google Sign In
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id)).requestEmail().build()

        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle
        // and routes unresolved connection failures to onConnectionFailed.
        googleApiClient = GoogleApiClient.Builder(this)
                .enableAutoManage(this@MobileWebViewActivity, this@MobileWebViewActivity)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build()

        // [START initialize_auth]
        firebaseAuth = FirebaseAuth.getInstance()
        // [END initialize_auth]
    }

    /**
     * The callback bodies are empty, so failures and suspensions go unhandled and googleApiClient
     * may stay disconnected; the logout branch then skips the Google sign-out.
     */
    override fun onConnectionFailed(result: ConnectionResult) {

    }

    override fun onConnectionSuspended(cause: Int) {
    }

    override fun onConnected(bundle: Bundle?) {
    }

    /**
     * Splits the query string into a decoded map and copies "token" and "redirectUrl" into fields,
     * then calls checkLoginAndProceed. Example: "?token=a%20b&redirectUrl=x" gives accessToken "a
     * b" and redirectUrl "x". Keys absent from the URL leave the earlier field values in place.
     */
    private fun parseLoginParams(url: String) {
        try {
            val result = HashMap<String, String>()
            // Index 1 holds only the text between the first and second "?", so anything after a
            // second "?" is ignored.
            val keyValue = url.split("\\?".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            if (keyValue.size > 1) {
                val tokenString = keyValue[1].split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                for (value in tokenString) {
                    // A segment with no "=" or an empty value maps its key to an empty string; for
                    // "a=b=c" the value kept is "b".
                    val pair = value.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                    // A repeated key overwrites the earlier entry, so its last occurrence wins.
                    result[URLDecoder.decode(pair[0], "UTF-8")] = if (pair.size > 1) URLDecoder.decode(pair[1], "UTF-8") else ""
                }
            }

            for (key in result.keys) {
                when (key) {
                    "token" -> {
                        this@MobileWebViewActivity.accessToken = result[key]!!
                        Logger.debug("""param key = $key, value = ***""")
                    }
                    "redirectUrl" -> {
                        this@MobileWebViewActivity.redirectUrl = result[key]!!
                        Logger.debug("""param key = $key, value = $redirectUrl""")
                    }
                }
            }

            // If neither field has been set, this call takes the back-navigation path.
            checkLoginAndProceed()

        } catch (ex: UnsupportedEncodingException) {
            Logger.debug(ex.toString())
        }
    }

    /**
     * Opens the contacts picker only when both the token and the redirect target are present;
     * otherwise it navigates back through web history or leaves the activity.
     */
    private fun checkLoginAndProceed() {
        if (accessToken.isNotEmpty() && redirectUrl.isNotEmpty()) {
            requestContactsPermission()
            Logger.debug("onCheckCondition = token : ***, redirect : $redirectUrl")
        } else {
            Logger.debug("token : ***, redirect : $redirectUrl")
            onBackPressed()
        }
    }

    /**
     * When permission is granted, opens a phone-number picker whose result returns under
     * contactsRequestCode. When it is denied, only the permission request is made and the picker
     * is not opened here.
     */
    private fun requestContactsPermission() {

        val permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS)

        when (permissionCheck) {
            PackageManager.PERMISSION_DENIED -> {
                val shouldShowRequestPermissionRationale = ActivityCompat
                        .shouldShowRequestPermissionRationale(this,
                                Manifest.permission.READ_CONTACTS)

                // Both branches issue the same request, so the rationale flag does not change the
                // outcome.
                if (shouldShowRequestPermissionRationale) {

                    ActivityCompat.requestPermissions(this,
                            arrayOf(Manifest.permission.READ_CONTACTS),
                            contactsRequestCode)
                } else {
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_CONTACTS), contactsRequestCode)
                }
            }
            PackageManager.PERMISSION_GRANTED -> {
                val intent = Intent(Intent.ACTION_PICK)
                // Picking from Phone.CONTENT_URI returns the URI of one phone row, which the
                // contacts branch of onActivityResult queries for the name and number.
                intent.data = ContactsContract.CommonDataKinds.Phone.CONTENT_URI

                startActivityForResult(intent, contactsRequestCode)
            }
        }
    }

    /**
     * Records the request code, then either launches TakePictureActivity at once or shows a
     * snackbar whose action requests CAMERA permission. The upload page and the file chooser both
     * route here, each with its own code.
     */
    private fun checkCameraPermission(view: View, pictureRequestCode: Int) {

        this.pendingPictureRequestCode = pictureRequestCode

        val permissionCheck = ContextCompat.checkSelfPermission(applicationContext,
                Manifest.permission.CAMERA)

        when {
            permissionCheck == PackageManager.PERMISSION_GRANTED -> startTakePicture()
            else -> {
                val snackBar = Snackbar.make(view, "Ask permission to take a picture.",
                        Snackbar.LENGTH_LONG).setAction("Request") {
                    // Despite its name, this holds the current permission state, and it only feeds
                    // the debug log.
                    val rationale = ContextCompat.checkSelfPermission(applicationContext,
                            Manifest.permission.CAMERA)
                    if (rationale != PackageManager.PERMISSION_GRANTED) {
                        Logger.debug("camera permission $rationale")
                    }
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA),
                            cameraPermissionRequestCode)
                }
                snackBar.addCallback(object : Snackbar.Callback() {
                    override fun onDismissed(transientBottomBar: Snackbar, event: Int) {
                        super.onDismissed(transientBottomBar, event)
                        // A dismissal caused by the action leaves filePathCallback pending for the
                        // permission flow. Any other dismissal, such as a timeout or a swipe,
                        // answers the chooser with null so the page's file input is not left
                        // waiting.
                        when (event) {
                            DISMISS_EVENT_ACTION -> Log.d(logTag, "onDismissed: click")
                            else -> {
                                Log.d(logTag, "onDismissed: dismiss")
                                if (filePathCallback != null) {
                                    filePathCallback?.onReceiveValue(null)
                                    filePathCallback = null
                                }
                            }
                        }
                    }
                })
                snackBar.show()
            }
        }
    }

    /**
     * The result comes back to the fileSelectRequestCode branch or the takePictureRequestCode
     * branch, depending on the code stored earlier.
     */
    private fun startTakePicture() {
        val takePictureIntent = Intent(this, TakePictureActivity::class.java)

        startActivityForResult(takePictureIntent, pendingPictureRequestCode)
    }

    /**
     * Dispatches each child result by request code; codes not listed here are only logged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.debugTagged(logTag,"onActivityResult: request:$requestCode result:$resultCode intent:$data")
        when (requestCode) {
            // On success, the single URI in the result is handed to the chooser; any other result
            // code answers null. In both cases the callback is cleared afterwards.
            fileSelectRequestCode -> if (Activity.RESULT_OK == resultCode) {
                // If no chooser is waiting, the result is ignored.
                if (filePathCallback == null) {
                    super.onActivityResult(requestCode, resultCode, data)
                    return
                }

                val results = arrayOf(data!!.data!!)

                filePathCallback?.onReceiveValue(results)
                filePathCallback = null
                Logger.debugTagged(logTag, "onActivityResult: INPUT_FILE_REQUEST_CODE_MULTI")

            } else {
                filePathCallback?.onReceiveValue(null)
                filePathCallback = null
            }
            takePictureRequestCode -> {

                if (resultCode != Activity.RESULT_OK) {
                    onBackPressed()
                }

                // Compressed bytes of the captured image; a null result shows a toast and stops.
                val imageData = ImageUtil.compressImageFromUri(this, (data?.data))

                if (imageData == null) {
                    Toast.makeText(this, "Failed to take a picture", Toast.LENGTH_LONG).show()
                    return
                }

                Logger.debug("onActivityResult: bytes length:${imageData.size}")

                val base64String: String = Base64.encodeToString(imageData, Base64.DEFAULT)

                // Handler() with no arguments binds to the current thread's looper.
                // onActivityResult runs on the main thread, so the block runs there after this
                // method returns.
                val handler = Handler()
                handler.post {

                    // The page's uploader is called in a fixed order: start with the file name,
                    // load once per chunk in sequence, then end. The page must join the chunks in
                    // the order they arrive.
                    findViewById<MyWebView>(R.id.webView).loadUrl("javascript:Uploader.start('image.jpeg')")

                    // hand the image to the page in chunks of 1,000,000 characters
                    for (offset in 0 until base64String.length step 1000000) {
                        // Example: a string of 2,500,000 characters gives offsets 0, 1,000,000 and
                        // 2,000,000, and min caps the last chunk at 500,000 characters.
                        findViewById<MyWebView>(R.id.webView).loadUrl("javascript:Uploader.load('" + base64String.substring(offset, min(offset + 1000000, base64String.length)) + "')")
                        // The logged value is the offset divided by the length, e.g. 0.4 at offset
                        // 1,000,000 of 2,500,000.
                        Logger.debug("loading ${offset}(${offset / base64String.length.toDouble()}%)")
                    }

                    findViewById<MyWebView>(R.id.webView).loadUrl("javascript:Uploader.end()")

                }

            }
            // Reads the picked row's name and number and passes them to redirectWithContact; a
            // cancelled pick navigates back.
            contactsRequestCode -> {
                if (Activity.RESULT_OK == resultCode) {

                    val projects = arrayOf(
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER)

                    val cursor = contentResolver.query(
                            data!!.data!!, projects, null, null, null)

                    if (cursor != null) {
                        cursor.moveToFirst()

                        // Column indexes follow the order of the projection array: 0 is the
                        // display name and 1 is the number.
                        val name = cursor.getString(0)
                        val numberUnformated = cursor.getString(1)
                        cursor.close()
                        // From Lollipop on, the number is formatted for the country of the
                        // device's default locale.
                        val number = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            PhoneNumberUtils.formatNumber(numberUnformated, Locale.getDefault().country)
                        } else {
                            @Suppress("DEPRECATION")
                            PhoneNumberUtils.formatNumber(numberUnformated)
                        }

                        redirectWithContact(name, number)
                    }

                } else {
                    onBackPressed()
                }
                Log.i(logTag, "onActivityResult: default")
            }
            // A failed result passes a null credential, which signInWithCredential reports as a
            // login failure. A successful result stores the returned token and uses it as the
            // Google ID token.
            googleSignInRequestCode-> {
                if (Activity.RESULT_OK != resultCode) {
                    signInWithCredential(SocialProvider.GOOGLE, null)

                } else {
                    accessToken = data!!.getStringExtra("token") ?: ""
                    Logger.debug("google token:***")
                    val credential = GoogleAuthProvider.getCredential(accessToken, null)
                    signInWithCredential(SocialProvider.GOOGLE, credential)
                }
            }
            // Same pattern as Google, with the returned token used as the Facebook access token.
            facebookSignInRequestCode->{
                if (Activity.RESULT_OK != resultCode) {
                    signInWithCredential(SocialProvider.FACEBOOK, null)
                } else {
                    accessToken = (data!!.getStringExtra("token")) ?: ""
                    Logger.debug("facebook token:***")
                    val credential = FacebookAuthProvider.getCredential((data.getStringExtra("token")) ?: "")
                    signInWithCredential(SocialProvider.FACEBOOK, credential)
                }
            }
            else -> Log.i(logTag, "onActivityResult: default")
        }
    }

    /**
     * Builds "<redirectUrl>?token=<token>&name=<name>&phone=<number>". Only the name is
     * URL-encoded, so "Ann Lee" becomes "Ann+Lee", while the token and number are inserted
     * unchanged.
     */
    private fun redirectWithContact(name: String, number: String) {
        try {
            val encodedName = URLEncoder.encode(name, "UTF-8")
            val url = "%s?token=%s&name=%s&phone=%s".format(redirectUrl, accessToken, encodedName, number)
            Logger.debug("redirect url : $redirectUrl")
            findViewById<MyWebView>(R.id.webView).loadUrl(url)
        } catch (ex: Exception) {
            Logger.debug(ex.toString())
        }
    }

    private fun startGoogleAuth() {
        startActivityForResult(Intent(this, GoogleAuthActivity::class.java), googleSignInRequestCode)
        showStatus("Signing in to Google")
    }

    private fun startFacebookAuth() {
        startActivityForResult(Intent(this, FacebookAuthActivity::class.java), facebookSignInRequestCode)
        showStatus("Signing in to Facebook")
    }

    /**
     * Back walks the web history first and hands control to the activity only when there is none.
     * The contact and capture flows also use this as their cancel path.
     */
    override fun onBackPressed() {
        if (findViewById<MyWebView>(R.id.webView).canGoBack()) {
            findViewById<MyWebView>(R.id.webView).goBack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * First step of sign-in: exchanges the provider credential for a Firebase user. The listener
     * is bound to this activity, so it is removed when the activity stops. A failed task passes a
     * null user, which requestIdToken reports as a failure.
     */
    private fun signInWithCredential(provider: SocialProvider, acct: AuthCredential?) {
        if (acct != null && !loginInProgress) {
            Logger.debug("login to firebase")
            showStatus("Verifying login information")

            firebaseAuth?.signInWithCredential(acct)!!.addOnCompleteListener(this) { task ->
                var user: FirebaseUser? = null
                if (task.isSuccessful) {
                    Logger.debug("Firebase signInWithCredential:success")
                    user = firebaseAuth?.currentUser
                } else {
                    Logger.debug("signInWithCredential:failure " + task.exception!!)
                }
                requestIdToken(provider, user)
            }
        } else {
            showLoginFailure("Failed to verify login information")
        }
    }

    /**
     * Second step: fetches the Firebase ID token without forcing a refresh. On success it saves
     * the provider name, which the logout branch later reads, and then loads the sign-in redirect.
     */
    private fun requestIdToken(provider: SocialProvider, user: FirebaseUser?) {
        if (user != null && !loginInProgress) {

            showStatus("Getting login information")
            val uid = user.uid!!
            Logger.debug("logined firebase user:$uid")


            // [START get_id_token]
            user.getIdToken(false)
                    .addOnCompleteListener(this){
                                var idToken: String? = null
                                if(it.isSuccessful){
                                    Logger.debug("Firebase User getIdToken:success")
                                    idToken = if(it.result != null) it.result!!.token else null
                                } else{
                                    it.exception!!.let{it2->
                                        Logger.debug("Firebase User getIdToken:failure $it2")
                                    }
                                }

                                if (idToken != null && !loginInProgress) {
                                    PreferenceKey.PROVIDER.putString(this,"provider",provider.name)
                                    loadSignInRedirect(provider, idToken)
                                } else{
                                    showLoginFailure("Failed to get login information")
                                }
                            }
            // [END get_id_token]

        } else {
            showLoginFailure("Failed to verify login information")
        }
    }

    private fun loadLoginPage() {
        findViewById<MyWebView>(R.id.webView).loadUrl("https://web.example/login/login")
    }

    /**
     * Example: provider GOOGLE with idToken "abc" gives ".../redirect/google?token=abc", with
     * "&fcmToken=<token>" appended when a device token is stored.
     */
    private fun loadSignInRedirect(provider: SocialProvider, idToken: String) {
        val url = "%s/%s?token=%s".format("https://web.example/signin/firebase/redirect", provider.name.toLowerCase(), idToken)

        val deviceToken = PreferenceKey.FCM_TOKEN.getString(this,"fcm")
        val requestUrl = url + if (deviceToken != null) "&fcmToken=" + deviceToken else ""

        findViewById<MyWebView>(R.id.webView).loadUrl(requestUrl)
        showStatus("Login success")
    }

    /**
     * Every failed sign-in step ends here, showing a toast and loading the login page.
     */
    private fun showLoginFailure(message: String){
        Logger.debug( "login failed: $message")
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        showStatus("Login failed")
        loadLoginPage()
    }

    /**
     * runOnUiThread lets the Task callbacks call this and still show the toast on the main thread.
     */
    private fun showStatus(message:String){
        Logger.debug("onStatusChange: $message")
        runOnUiThread{ Toast.makeText(this, message, Toast.LENGTH_LONG).show() }
    }

    /**
     * Attaches the JavaScript bridge, binds the navigation header, and installs the page, URL and
     * file-chooser listeners.
     */
    private fun setupWebView(){
        val webView = findViewById<MyWebView>(R.id.webView)
        val webService = retrofitService
        val webViewJsHandler =  ActivityJsBridge(webView,this,"","",webService)

        val navigationView = findViewById<NavigationView>(R.id.navView)
        NavigationHeaderBinder.bindHeader(navigationView,this,retrofitService)

        findViewById<MyWebView>(R.id.webView).settings.javaScriptEnabled = true
        // Page scripts reach the bridge under the name WebViewHandler.
        findViewById<MyWebView>(R.id.webView).addJavascriptInterface(webViewJsHandler, "WebViewHandler")
        findViewById<MyWebView>(R.id.webView).setPageChangeListener(object : MyWebView.PageChangeListener() {

            // The checks run in sequence and do not exclude one another, so one URL can match more
            // than one. Each native flow stops the load so the page does not navigate to the
            // intercepted URL.
            override fun pageStarted(view: WebView, url: String) {
                super.pageStarted(view, url)
                val originalUrl = view.originalUrl ?: ""

                // start google auth process
                if (url.startsWith("https://accounts.google.com/o/oauth2/auth")){
                    startGoogleAuth()
                    view.stopLoading()
                }

                // start facebook auth process
                if (url.startsWith("https://www.facebook.com/v2.5/dialog/oauth")) {
                    startFacebookAuth()
                    view.stopLoading()
                }

                // start contact picker
                if (url.startsWith("https://web.example/native/contact")) {
                    view.stopLoading()
                    parseLoginParams(url)
                }

                // Matches the logout URL either as the current URL or as the original URL of the
                // load. Signs out of whichever provider is stored, then writes back the parsed
                // provider's name, or null if none was parsed.
                if (url.startsWith("https://web.example/j_spring_security_logout") || originalUrl.startsWith("https://web.example/j_spring_security_logout")) {
                    val provider = SocialProvider.parse(PreferenceKey.PROVIDER.getString(applicationContext,"provider"))
                    if(provider!=null) {
                        when (provider) {
                            SocialProvider.GOOGLE -> {
                                // firebase
                                Logger.debug("google client is connected: ${googleApiClient.isConnected}")
                                if (googleApiClient.isConnected) {
                                    Auth.GoogleSignInApi.signOut(googleApiClient).setResultCallback { status: Status -> Logger.debug(status.toString()) }
                                }
                                FirebaseAuth.getInstance().signOut()
                            }
                            SocialProvider.FACEBOOK ->{
                                // firebase
                                LoginManager.getInstance().logOut()
                                FirebaseAuth.getInstance().signOut()
                            }
                            else -> {
                            }
                        }
                    }
                    PreferenceKey.PROVIDER.putString(applicationContext,"provider",provider?.name)
                }

                // login success redirect check
                if (url.contains("https://web.example/login/success")) {
                    view.stopLoading()
                    val fcmToken = PreferenceKey.FCM_TOKEN.getString(applicationContext,"fcm")
                    view.loadUrl(url + if (fcmToken != null) "?token=$fcmToken" else "")
                    PreferenceKey.PROVIDER.putString(applicationContext,"provider","EMAIL|IDCARD")
                }

                // The upload page prefix comes from remote config, with a fixed URL as the
                // default.
                val mobileUploadURL = RemoteConfigKey.ANDROID_UPLOAD_URL.getStringOrDefault("https://web.example/mobile/upload",10)

                if (url.startsWith(mobileUploadURL)) {
                    // Starts camera capture; its result reaches the page through the JavaScript
                    // uploader calls rather than the file chooser.
                    checkCameraPermission(view, takePictureRequestCode)
                }
            }

            // Opens a page's new window in a dialog and returns the web view that show2 leaves in
            // the holder.
            override fun createWindow(view: WebView): WebView {
                val holder = WebViewDialog.WebViewHolder()
                val webViewDialog = WebViewDialog(this@MobileWebViewActivity.applicationContext)

                webViewDialog.setHolder(holder)
                webViewDialog.show2()

                return holder.webView
            }
        })

        findViewById<MyWebView>(R.id.webView).setUrlChangeListener(object : MyWebView.UrlChangeListener(){
            override fun shouldOverrideUrl(view: WebView, url: String): Boolean {
                // Returning false lets the web view load every URL itself.
                return false
            }
        })

        findViewById<MyWebView>(R.id.webView).setFileSelectListener(object : MyWebView.FileSelectListener() {

            // Stores the chooser callback, then runs the same camera flow under
            // fileSelectRequestCode, so the chooser receives the captured image's URI.
            override fun onFileSelected(filePathCallback: ValueCallback<Array<Uri>>?) {
                super.onFileSelected(filePathCallback)
                this@MobileWebViewActivity.filePathCallback = filePathCallback

                Log.d(logTag,"onFileSelected: FileUpload Click")

                checkCameraPermission(findViewById(R.id.webView), fileSelectRequestCode)
            }
        })
    }
}
