/*
 * Shows a screen of instructional texts inside a drawer layout, along with a navigation header,
 * while keeping the login token refreshed. Koin supplies RetrofitService lazily, and the activity
 * passes it to TokenManager and NavigationHeaderBinder. onCreate sets the layout and starts the
 * token refresh, onResume rebuilds the screen through setupScreen, and onDestroy stops the
 * refresh.
 */
package com.welrania.coinshot.view.mobile.join.moveverify

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import kotlinx.android.synthetic.main.activity_mobile_find_serial.*
import org.koin.android.ext.android.inject

class MobileJoinSerialActivity : AppCompatActivity() {
    /**
     * Koin resolves RetrofitService the first time retrofitService is read, not when the activity
     * is constructed.
     */
    private val retrofitServiceLazy : Lazy<RetrofitService> = inject()
    private val retrofitService get() = retrofitServiceLazy.value

    private val textLoader = MessageLoader

    private fun initViews() : Unit  {
    }
    /**
     * Each view's text is loaded by message key through MessageLoader. The key and view pairs are
     * fixed, so adding a text means adding a line here.
     */
    private fun bindSerialTexts() : Unit  = this.run {
        textLoader.setMessage(this, "mvno.signup.moveVerify.serial.", tvTitle)
        textLoader.setMessage(this, "mvno.signup.moveVerify.serial.content1", tvUnderTitle)
        textLoader.setMessage(this, "mvno.signup.moveVerify.serial.content2", tvModel)
        textLoader.setMessage(this, "mvno.signup.moveVerify.serial.content3", tvModelContent)
        textLoader.setMessage(this, "mvno.singup.moveVerify.serial.android", tvAndroid)
        textLoader.setMessage(this, "mvno.signup.moveVerify.serial.content4", tvAndroidContent)
        textLoader.setMessage(this, "mvno.singup.moveVerify.serial.iPhone", tvIPhone)
        textLoader.setMessage(this, "mvno.signup.moveVerify.serial.content5", tvIPhoneContent)
        textLoader.setMessage(this, "mvno.signup.moveVerify.serial.content6", tvRemovable)
        textLoader.setMessage(this, "mvno.signup.moveVerify.serial.content7", tvRemovableContent)
        textLoader.setMessage(this, "mvno.signup.moveVerify.serial.content8", tvPhoneContent)
    }

    /**
     * This runs from onResume. As a result, the texts, the token refresh and the navigation header
     * are set again each time the activity comes back to the foreground, not only once.
     */
    fun setupScreen() {
        initViews()
        bindSerialTexts()

        TokenManager.startTokenRefresh(retrofitService, this)
        NavigationHeaderBinder.bindHeader(navView, this, retrofitService)
    }
    /**
     * Back first closes the end-side drawer if it is open. The activity's normal back handling
     * runs only when the drawer is already closed.
     */
    override fun onBackPressed() = drawerMobileJoinSerial.let {
        if(it.isDrawerOpen(GravityCompat.END)) it.closeDrawer(GravityCompat.END)
        else super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_find_serial)

        TokenManager.startTokenRefresh(retrofitService, this)
    }
    /**
     * Stops the token refresh begun in onCreate and setupScreen, so it does not keep running after
     * the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()

        TokenManager.stopTokenRefresh()
    }

    override fun onResume() {
        super.onResume()

        setupScreen()
    }

}
