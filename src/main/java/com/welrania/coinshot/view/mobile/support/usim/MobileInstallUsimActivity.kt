/*
 * Shows the USIM setup guide screen: an animated GIF, localized step texts, and a row that opens
 * phone support. onCreate sets the layout and starts TokenManager with the RetrofitService from
 * Koin. Each onResume calls initialize, which rebinds the click listener, reloads the GIF and
 * texts, starts TokenManager again and binds the navigation header. onDestroy stops TokenManager,
 * matching the starts made in onCreate and initialize.
 */
package com.welrania.coinshot.view.mobile.support.usim

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.mobile.support.phone.MobileSupportPhoneActivity
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.getKoin

/**
 * 유심셋팅하기 페이지
 * */
class MobileInstallUsimActivity : AppCompatActivity() {

    /**
     * Resolved from Koin on first access under a lock, so every later use gets the same instance;
     * the first access is the TokenManager.start call in onCreate.
     */
    private val retrofitService: RetrofitService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { getKoin().get<RetrofitService>() }
    /**
     * Refers to the MessageLoader object, which fills each TextView from a message key.
     */
    private val localizer = MessageLoader

    /**
     * Called from initialize on every resume; setOnClickListener replaces the earlier listener, so
     * repeated calls do not stack handlers.
     */
    private fun setupClickListeners() {
        // 전화 서비스와 문의하기
        findViewById<ConstraintLayout>(R.id.layoutPhoneSupport).setOnClickListener(this::openPhoneSupport)
    }

    /**
     * The unused View parameter lets the method reference fit the View.OnClickListener signature.
     */
    private fun openPhoneSupport(view: View) {
        // 전화서비스 이용하기
        ActivityNavigator.startPage(this, MobileSupportPhoneActivity::class.java)
    }

    /**
     * Runs on every resume, so the GIF load and all message lookups repeat each time the screen
     * returns to the foreground.
     */
    private fun loadTexts() {
        val gifImageView = findViewById<ImageView>(R.id.ivUsimGif)
        // Glide.with(this) ties the request to this activity's lifecycle.
        Glide.with(this)
            .load(R.drawable.gif_mobile_usim)
            .into(gifImageView)

        val installUsimButtonLabel = findViewById<TextView>(R.id.tvTitle)
        // Each setMessage call pairs a message key with the view that shows it. View IDs do not
        // always match their keys; for example, tvPhone shows the device-support title.
        localizer.setMessage(this, "mvno.signup.btn.installUsim", installUsimButtonLabel)

        val usimContents01 = findViewById<TextView>(R.id.tv01Content)
        localizer.setMessage(this, "mvno.usim.content1", usimContents01)

        val usimMethodTitle = findViewById<TextView>(R.id.tvPhone)
        localizer.setMessage(this, "mvno.support.device.title", usimMethodTitle)

        val usimGradleTitle = findViewById<TextView>(R.id.tv02Gradle)
        localizer.setMessage(this, "mvno.usim.gradle.title", usimGradleTitle)

        val usimGradleContent = findViewById<TextView>(R.id.tv02GradleContent)
        localizer.setMessage(this, "mvno.usim.gradle.content", usimGradleContent)

        val usimInsertTitle = findViewById<TextView>(R.id.tv02Insert)
        localizer.setMessage(this, "mvno.usim.insert.title", usimInsertTitle)

        val usimInsertContent = findViewById<TextView>(R.id.tv02InsertContent)
        localizer.setMessage(this, "mvno.usim.insert.content", usimInsertContent)

        val usimInsertContent03 = findViewById<TextView>(R.id.tv03Content)
        localizer.setMessage(this, "mvno.usim.content03", usimInsertContent03)

        val usimNotice = findViewById<TextView>(R.id.tvWarn)
        localizer.setMessage(this, "mvno.usim.warning", usimNotice)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_mobile_install_usim)
        // Together with the call in initialize, this means a first launch calls TokenManager.start
        // twice in a row: once in onCreate, then again in onResume.
        TokenManager.start(retrofitService, this)
    }

    override fun onResume() {
        super.onResume()
        initialize()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The only stop call, paired with the starts made in onCreate and initialize.
        TokenManager.stop()
    }

    fun initialize() {
        setupClickListeners()
        loadTexts()
        // Runs on every resume, after the texts are set and before the header is bound.
        TokenManager.start(retrofitService, this)

        // Bind navigation header
        NavigationHeaderBinder.bindHeader(findViewById<NavigationView>(R.id.navView), this, retrofitService)
    }
}
