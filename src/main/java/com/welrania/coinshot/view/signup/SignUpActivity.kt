/*
 * Runs the sign-up screen, which offers email, ID card, Google and Facebook sign-up, and stores
 * any invite code that arrives with the launch intent or a Firebase Dynamic Link. onCreate builds
 * SignUpPresenterImpl, which hands itself back through onItem, and sets up the Google client.
 * onStart and onStop connect and disconnect that client. Each onResume calls presenter.onResult,
 * which calls back into onStart2 to bind listeners, texts and the navigation header. Activity
 * results go to the presenter for Google first, then to the Facebook CallbackManager.
 */
package com.welrania.coinshot.view.signup

import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.service.RemoteConfigKey
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.welrania.coinshot.view.signup.email.SignUpEmailActivity
import com.welrania.coinshot.view.signup.idcard.SignUpIdCardActivity
import com.google.android.material.navigation.NavigationView
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.ktx.Firebase
import org.koin.android.ext.android.inject

class SignUpActivity : AppCompatActivity(), SignUpView {

    /**
     * Created in onCreate before the Facebook callback is registered; onActivityResult feeds every
     * result into it.
     */
    private var callbackManager: CallbackManager? = null
    /**
     * Set through onItem during onCreate; onStart and the later lifecycle methods depend on it
     * already being assigned.
     */
    lateinit var presenter: SignUpPresenter
    private val localizer = MessageLoader
    private val retrofitServiceLazy: RetrofitService by inject()

    /**
     * Receives the same presenter twice during onCreate: once from the presenter's init block and
     * once from the direct call there.
     */
    override fun onItem(presenter: SignUpPresenter) {
        this.presenter = presenter
    }

    /**
     * Runs from presenter.onResult on every onResume, so listeners, texts, email visibility and
     * the navigation header are applied again each time the screen resumes.
     */
    override fun onStart2() {
        setupClickListeners()
        applyLocalizedTexts()
        updateEmailSignUpVisibility()

        val navView = findViewById<NavigationView>(R.id.navView)
        NavigationHeaderBinder2.bind(navView, this, retrofitServiceLazy)
    }

    private fun setupClickListeners() {
        // Email and ID card sign-up open their own screens; Google goes through the presenter,
        // which starts the sign-in activity for a result.
        findViewById<View>(R.id.emailSignUpLayout).setOnClickListener { ActivityNavigator.start(this, SignUpEmailActivity::class.java) }
        findViewById<View>(R.id.idCardSignUpLayout).setOnClickListener { ActivityNavigator.start(this, SignUpIdCardActivity::class.java) }

        // Google ログインのイベントを設定します。
        findViewById<View>(R.id.googleSignUpLayout).setOnClickListener { presenter.startGoogleSignIn(this) }

        // Facebook ログインのイベントを設定します。
        val loginButton = findViewById<LoginButton>(R.id.facebookLoginButton)
        // Only the email permission is requested from Facebook.
        loginButton.setPermissions("email")
        // Strips the button's default background and drawables.
        loginButton.setBackgroundResource(R.color.transparent)
        loginButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
        // The callback is registered with callbackManager; because onStart2 repeats on each
        // resume, this registration repeats too.
        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                Logger.debug("Facebook onSuccess : $loginResult")
                // The access token goes to the presenter to become a Firebase credential; cancel
                // and error are only logged.
                presenter.loginWithFacebook(loginResult.accessToken)
            }

            override fun onCancel() {
                Logger.debug("Facebook onCancel")
            }

            override fun onError(exception: FacebookException) {
                Logger.debug("Facebook onError : $exception")
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // Needs initGoogleClient from onCreate to have run first, because the presenter's client
        // is a lateinit field.
        presenter.connectGoogleClient()
    }

    override fun onStop() {
        super.onStop()
        presenter.disconnectGoogleClient()
    }

    override fun onResume() {
        super.onResume()
        // Stores this view in the presenter and triggers onStart2.
        presenter.onResult(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        localizer.dispose()
    }

    override fun onBackPressed() {
        // Back first closes the end-side drawer if it is open; the screen is left only when the
        // drawer is already closed.
        if (findViewById<DrawerLayout>(R.id.signUpDrawerViewID).isDrawerOpen(Gravity.END)) {
            findViewById<DrawerLayout>(R.id.signUpDrawerViewID).closeDrawer(Gravity.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup)

        // Must exist before setupClickListeners registers the Facebook callback and before any
        // activity result arrives.
        callbackManager = CallbackManager.Factory.create()
        // This activity serves as the presenter's context, activity and view.
        onItem(SignUpPresenterImpl(this, this, this, retrofitServiceLazy))

        // Passed to requestIdToken, so Google sign-in returns an ID token that the presenter turns
        // into a Firebase credential.
        val clientId = getString(R.string.default_web_client_id)
        presenter.initGoogleClient(this, clientId)

        // Intent に付いた招待コードを保存。
        saveInviteCodeFromIntent()

        // Dynamic Link の招待コードを処理。
        handleDynamicLink()
    }

    private fun applyLocalizedTexts() {
        localizer.setMessage(this, "navigationBar.signup", findViewById(R.id.tvTitle))
        localizer.setMessage(this, "label.register.facebook", findViewById(R.id.tvFb))
        localizer.setMessage(this, "label.register.google", findViewById(R.id.tvGoogle))
        localizer.setMessage(this, "label.register.idCard", findViewById(R.id.tvId))
        localizer.setMessage(this, "label.register.email", findViewById(R.id.tvEmail))
    }

    private fun updateEmailSignUpVisibility() {
        val container = findViewById<ViewGroup>(R.id.emailSignUpLayout)
        // GONE, not INVISIBLE, so the email entry takes no space when the remote config flag is
        // off.
        if (RemoteConfigKey.SIGNUP_EMAIL_AVAILABLE.isEnabled()) {
            container.visibility = View.VISIBLE
        } else {
            container.visibility = View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The presenter acts only on its own Google request code; the same result is then passed
        // to the Facebook CallbackManager.
        presenter.handleSignInResult(this, requestCode, resultCode, data)
        callbackManager!!.onActivityResult(requestCode, resultCode, data)

        Logger.debug("onActivityResult called")
    }

    /**
     * Looks up a Dynamic Link in the launch intent asynchronously. A link with ?code=ABC stores
     * ABC under the same invite preference that saveInviteCodeFromIntent writes, so whichever
     * write runs last is kept.
     */
    private fun handleDynamicLink() {
        Firebase.dynamicLinks
                .getDynamicLink(intent)
                .addOnSuccessListener { pendingDynamicLinkData ->
                    if (pendingDynamicLinkData == null) {
                        Logger.debug("no dynamic link")
                        return@addOnSuccessListener
                    }

                    // Get deep link from result (may be null if no link is found)
                    val deepLink = pendingDynamicLinkData.link
                    Logger.debug("deepLink : $deepLink")
                    // A null deepLink, or a link without a code parameter, gives null, and nothing
                    // is saved.
                    val code = deepLink?.getQueryParameter("code")
                    Logger.debug("code : $code")

                    if (code != null) {
                        Logger.debug("save invite code : $code")
                        PreferenceKey.INVITE_CODE.putString(this, "invite", code)
                    }
                }
                .addOnFailureListener(this) { e -> Logger.debug("getDynamicLink failure : $e") }
    }

    /**
     * Intent に付いた招待コードを保存。
     */
    private fun saveInviteCodeFromIntent() {
        // A missing or empty inviteCode extra is ignored, leaving any stored invite code as it
        // was.
        val inviteCode = intent.getStringExtra("inviteCode")
        if (inviteCode != null && inviteCode != "") {
            Logger.debug("save invite code : $inviteCode")
            PreferenceKey.INVITE_CODE.putString(this, "invite", inviteCode)
        }
    }
}
