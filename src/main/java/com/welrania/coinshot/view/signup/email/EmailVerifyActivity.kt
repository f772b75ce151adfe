/*
 * Runs the screen shown after email signup, where the user confirms the verification mail.
 * onResume calls setupViews, so the labels, click listeners, profile request and navigation header
 * are set up again each time the activity comes back to the foreground. Pressing OK asks the
 * server for the signup status and, from the last status received, opens either the React main
 * page or the first registration step. Each of the two disposables holds one in-flight request. It
 * is disposed before a new request starts, and onDestroy disposes both.
 */
package com.welrania.coinshot.view.signup.email

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.UserProfile
import com.welrania.coinshot.data.UserStatus
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import com.welrania.coinshot.view.register.first.RegisterFirstActivity
import com.google.android.material.navigation.NavigationView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.getKoin

class EmailVerifyActivity : AppCompatActivity() {
    // Resolved lazily from the Koin root scope
    private val retrofitService: RetrofitService by lazy<RetrofitService>(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<RetrofitService>()
    }

    /**
     * Holds the status request started by the latest OK tap.
     */
    private var disposable: Disposable? = null
    private var profileDisposable: Disposable? = null
    private val localizer = MessageLoader

    /**
     * Each tap on the "did not receive" text builds a new SendEmailDialog that shares this
     * activity's service.
     */
    private fun bindClickListeners() {
        findViewById<TextView>(R.id.tvDidNot).setOnClickListener {
            SendEmailDialog(retrofitService, this).show()
        }
        findViewById<Button>(R.id.btnOk).setOnClickListener { checkUserStatus() }
    }

    private fun setLabels() {
        val text = findViewById<TextView>(R.id.tvDidNot)
        localizer.prependMessage(this, "msg.didNotReceiveEmail", text, "*")

        val button = findViewById<Button>(R.id.btnOk)
        localizer.setMessage(this, "label.ok", button)

        localizer.setMessage(this, "welcome.to.coinshot", findViewById<TextView>(R.id.tvTitle))

        localizer.setMessage(this, "email.verification.info1", findViewById<TextView>(R.id.tvContent))

        localizer.appendMessage(this, "registered.email", findViewById<TextView>(R.id.tvEmailTitle), " : ")
    }

    /**
     * The status is only stored in onNext. The routing decision waits for onComplete, so it acts
     * on the last status emitted. An error is only logged, and the user stays on this screen.
     */
    private fun checkUserStatus() {
        var userStatus: UserStatus? = null

        // The status request keeps its own disposable; loadUserProfile uses profileDisposable, and
        // onDestroy disposes both.
        disposable?.dispose()
        // subscribeOn runs the request on the IO scheduler and observeOn delivers all three
        // callbacks on the main thread, which the navigation calls below need.
        disposable = retrofitService.checkUserStatus()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    userStatus = it
                },
                {
                    Logger.debug("check user status error : $it")
                },
                {
                    Logger.debug("check user status : $userStatus")

                    val signupStatus = userStatus!!.signup_status

                    // For example, the status "awaiting_identification_email" opens the React Main
                    // page with an empty parameter map and keeps this activity. Any other value
                    // opens RegisterFirstActivity and finishes this one, so Back does not return
                    // here.
                    if (signupStatus == "awaiting_identification_email") {
                        ReactPageState.launch(this, ReactPage.Main, mutableMapOf())
                    } else {
                        ActivityNavigator.startPage(this, RegisterFirstActivity::class.java)
                        finish()
                    }

                }
            )
    }

    /**
     * Follows the same pattern as checkUserStatus. The profile is stored in onNext and written to
     * tvEmail only in onComplete, on the main thread.
     */
    private fun loadUserProfile() {
        var userProfile: UserProfile? = null
        // setupViews runs on every resume, so the previous profile request is disposed before a
        // new one starts.
        profileDisposable?.dispose()
        profileDisposable = retrofitService.getUserProfile()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                {
                    userProfile = it
                    Logger.debug("get profile info : $userProfile")
                },
                {
                    Logger.debug("get profile error : $it")
                },
                {
                    val text = findViewById<TextView>(R.id.tvEmail)
                    text.text = userProfile!!.email
                }
            )
    }

    /**
     * The three steps touch separate views. The profile request only fills tvEmail once it
     * completes.
     */
    fun setupViews() {
        setLabels()
        bindClickListeners()
        loadUserProfile()

        val navigationView = findViewById<NavigationView>(R.id.navView)
        NavigationHeaderBinder2.bind(navigationView, this, retrofitService)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup_email_verify)
    }

    override fun onResume() {
        super.onResume()
        setupViews()
    }

    /**
     * An open drawer on the end side is closed first. Only when it is closed does Back leave the
     * screen.
     */
    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.emailVerifyDrawerViewID)
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Disposing the requests stops their callbacks from reaching views of the destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        localizer.dispose()
        disposable?.dispose()
        profileDisposable?.dispose()
    }
}
