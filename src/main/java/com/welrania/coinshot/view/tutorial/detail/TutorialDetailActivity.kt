/*
 * Shows one tutorial, whose title key and video path arrive as the "name" and "path" intent
 * extras, and opens the video player when its tile is tapped. onCreate builds the presenter, whose
 * constructor calls back into onItem to store itself here; every onResume then has the presenter
 * call onStart2, which binds listeners, sets labels, requests the video and binds the navigation
 * header. The presenter answers through showVideo, and onDestroy calls detach to cancel the
 * request it still holds.
 */
package com.welrania.coinshot.view.tutorial.detail

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.Video
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.HtmlUtils
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.welrania.coinshot.view.support.hotline.SupportHotlineActivity
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.getKoin

class TutorialDetailActivity : AppCompatActivity(), TutorialDetailView {
    private lateinit var presenter: TutorialDetailPresenter

    // Resolves the service from the Koin container on first access
    private val retrofitLazy = lazy<Any>(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<RetrofitService>()
    }
    /**
     * lazy caches its first result, so the presenter built in onCreate and the navigation header
     * bound in onStart2 get the same service instance.
     */
    private val retrofitService : RetrofitService
        get() = retrofitLazy.value as RetrofitService

    private val localizer = MessageLoader

    private fun bindClickListeners() {
        findViewById<ConstraintLayout>(R.id.VIEW_HOTLINE_BUTTON_ID).setOnClickListener { view ->
            onHotlineClicked(view)
        }
    }
    private fun onHotlineClicked(v: View) {
        ActivityNavigator.startPage(this, SupportHotlineActivity::class.java)
    }

    private fun localizeLabels() {
        // A missing extra becomes an empty string; the value is used as the message key, the same
        // key the tutorial list used to title this item.
        val name = intent.getStringExtra("name") ?: ""
        localizer.setMessage(this, name, findViewById<TextView>(R.id.VIEW_FULL_NAME_ID))
        localizer.setMessage(this, "label.hotline", findViewById<TextView>(R.id.VIEW_HOTLINE_LABEL_ID))
    }

    private fun onVideoClicked(video: Video, v: View) {
        val intent = Intent(this, TutorialVideoActivity::class.java)
        intent.putExtra("url", video.url)
        startActivity(intent)
    }

    /**
     * Runs on every resume, so returning from the video player repeats the request and rebinds the
     * listeners and header.
     */
    override fun onStart2() {
        bindClickListeners()
        localizeLabels()
        this.presenter.loadVideo(intent.getStringExtra("path") ?: "")
        val navigationView = findViewById<NavigationView>(R.id.VIEW_NAVIGATION_BAR_ID)
        NavigationHeaderBinder2.bind(navigationView, this, this.retrofitService)
    }

    override fun showVideo(video: Video) {
        // The listener captures this video, so a later showVideo call replaces it and a tap opens
        // the newest url.
        findViewById<ConstraintLayout>(R.id.VIEW_TUTORIAL_VIDEO_ID_1).setOnClickListener { v ->
            onVideoClicked(video, v)
        }

        findViewById<TextView>(R.id.VIEW_VIDEO_CONTENT_ID).text = HtmlUtils.htmlToText(video.content)
    }

    override fun onBackPressed() {
        // With the end-side drawer open, back only closes it; otherwise the screen closes as
        // usual.
        if (findViewById<DrawerLayout>(R.id.tutorialDetailDrawerViewID).isDrawerOpen(GravityCompat.END)) {
            findViewById<DrawerLayout>(R.id.tutorialDetailDrawerViewID).closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tutorial_detail)
        this.onItem(TutorialDetailPresenterImpl(this, this, this.retrofitService))
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detach()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }

    override fun onItem(presenter: TutorialDetailPresenter) {
        this.presenter = presenter
    }
}
