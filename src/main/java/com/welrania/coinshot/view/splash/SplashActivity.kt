/*
 * Hosts the splash screen: it builds the presenter in onCreate and forwards lifecycle, permission
 * and activity results to it, while the presenter drives the checks and navigation. onCreate
 * starts the init queue once, but each onResume calls presenter.onResult, which calls back into
 * onStart2 to check connectivity and play the splash animation. Back presses are ignored, and
 * onDestroy disposes the presenter and releases TokenManager.
 */
package com.welrania.coinshot.view.splash

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ConnectivityChecker
import com.welrania.coinshot.util.TokenManager
import com.google.firebase.analytics.FirebaseAnalytics
import org.koin.android.ext.android.get

class SplashActivity : AppCompatActivity(), SplashView {

    lateinit var presenter: SplashPresenter
    
    /**
     * Resolved from Koin on first use, which happens in onCreate when the presenter and
     * TokenManager are set up.
     */
    private val retrofitService: RetrofitService by lazy {
        get<RetrofitService>()
    }
    

    /**
     * Called by the presenter from onResult, so it runs on every resume rather than once; disk
     * caching is turned off for the animation.
     */
    override fun onStart2() {
        ConnectivityChecker.checkNetworkOrExit(this)
        

        Glide.with(this)
                .asGif()
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .load(R.drawable.anim_splash)
                .listener(GlideLoadListener())
                .into(findViewById<View>(R.id.ivSplash) as ImageView)
    }

    override fun onItem(item: SplashPresenter) {
        presenter = item
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.handleActivityResult(requestCode, resultCode, data)
    }


    override fun onBackPressed() {
        // cannot press back
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // The presenter's constructor already calls onItem with itself, so this sets the same
        // instance again; presenter must be set before start below.
        onItem(SplashPresenterImpl(this, this, retrofitService))
        TokenManager.setup(retrofitService, this)
        FirebaseAnalytics.getInstance(this)


        // start
        presenter.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
        TokenManager.release()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }
}
