/*
 * Shows the usage tutorial. It plays a language-specific video, fills fifteen instruction texts
 * through MessageLoader, links the hotline area to SupportHotlineActivity and binds the navigation
 * drawer header. onCreate only inflates the layout. initScreen runs on every onResume and rebuilds
 * the video, listeners, texts and header each time. Back presses close the end-side drawer before
 * they leave the screen.
 */
package com.welrania.coinshot.view.tutorial.use

import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.MediaController
import android.widget.TextView
import android.widget.VideoView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.welrania.coinshot.view.support.hotline.SupportHotlineActivity
import com.google.android.material.navigation.NavigationView

import org.koin.android.ext.android.inject

/**
 * 사용 안내 화면.
 */
class TutorialUseActivity : AppCompatActivity() {

    /**
     * The field is the MessageLoader companion object itself, so the dispose() call in onDestroy
     * reaches the same object every other user of that companion holds.
     */
    private val translator: MessageLoader.Companion = MessageLoader.Companion
    /**
     * Koin resolves the service lazily, on its first use in setupNavigation.
     */
    private val retrofitService: RetrofitService by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tutorial_use)
    }

    override fun onDestroy() {
        super.onDestroy()
        translator.dispose()
    }

    override fun onResume() {
        super.onResume()
        // This relies on the layout set in onCreate; because it runs on each resume, the video is
        // reloaded and autoplays again after the user returns from another screen.
        initScreen()
    }

    /** 화면을 초기 상태로 그립니다. */
    fun initScreen() {
        setupVideo()
        setupHotlineButton()
        setupTexts()
        setupNavigation()
    }

    /** 네비게이션 뷰를 설정합니다. */
    private fun setupNavigation() {
        val navigationView = findViewById<NavigationView>(R.id.navView)
        // Passes this activity and the injected service on; the header content is decided inside
        // NavigationHeaderBinder2.
        NavigationHeaderBinder2.bind(navigationView, this, retrofitService)
    }

    /** 언어별 안내 영상을 설정합니다. */
    private fun setupVideo() {
        val language = PreferenceKey.LANGUAGE_CODE.getLanguageCode(this)
        // Picks the clip by stored language code: "ne" gives "np.mp4" and "uz" gives "uz.mp4"; any
        // code not listed here falls back to "en.mp4".
        val fileName = when (language) {
            "ne" -> "np.mp4"
            "vi" -> "vn.mp4"
            "uz" -> "uz.mp4"
            "in" -> "id.mp4"
            "th" -> "th.mp4"
            else -> "en.mp4"
        }
        // Differs from the registration tutorial only in the how_to_use_ prefix, so "vi" yields a
        // URL ending in how_to_use_vn.mp4.
        val videoUrl = "https://media.example/video/how_to_use_$fileName"

        findViewById<VideoView>(R.id.videoView).visibility = View.GONE
        findViewById<VideoView>(R.id.videoView).visibility = View.VISIBLE
        findViewById<VideoView>(R.id.videoView).setMediaController(MediaController(this))
        findViewById<VideoView>(R.id.videoView).requestFocus()
        findViewById<VideoView>(R.id.videoView).setVideoURI(Uri.parse(videoUrl))
        // The prepared callback is the only place that calls start(), so nothing plays until the
        // stream is ready.
        findViewById<VideoView>(R.id.videoView).setOnPreparedListener { onVideoPrepared(this, it) }
    }

    /** 영상이 준비되면 자동 재생합니다. */
    private fun onVideoPrepared(activity: TutorialUseActivity, mediaPlayer: MediaPlayer) {
        activity.findViewById<VideoView>(R.id.videoView).start()
    }

    /** 고객센터 버튼 클릭 처리를 연결합니다. */
    private fun setupHotlineButton() {
        findViewById<ConstraintLayout>(R.id.layoutHotline).setOnClickListener {
            onHotlineClicked(this, it)
        }
    }

    /** 고객센터 화면으로 이동합니다. */
    private fun onHotlineClicked(activity: TutorialUseActivity, view: View) {
        ActivityNavigator.startPage(activity, SupportHotlineActivity::class.java)
    }

    /** 화면에 표시되는 텍스트를 설정합니다. */
    private fun setupTexts() {
        // The title uses a navigation-bar key, so the heading shares its message with the drawer
        // entry that has the same key.
        translator.setMessage(this, "navigationBar.guide.use", findViewById<TextView>(R.id.tvTitle))
        // Numbering lives in the literal prefixes, not in the messages: eight top-level steps "1.
        // " to "8. ", with dashed sub-items under steps 3, 7 and 8.
        translator.prependMessage(this, "msg.howToUse.inst1", findViewById<TextView>(R.id.tvContent1), "1. ")
        translator.prependMessage(this, "msg.howToUse.inst2", findViewById<TextView>(R.id.tvContent2), "2. ")
        translator.prependMessage(this, "msg.howToUse.inst3", findViewById<TextView>(R.id.tvContent3), "3. ")
        translator.prependMessage(this, "msg.howToUse.inst4", findViewById<TextView>(R.id.tvContent31), "- ")
        translator.prependMessage(this, "msg.howToUse.inst5", findViewById<TextView>(R.id.tvContent32), "- ")
        translator.prependMessage(this, "msg.howToUse.inst6", findViewById<TextView>(R.id.tvContent4), "4. ")
        translator.prependMessage(this, "msg.howToUse.inst7", findViewById<TextView>(R.id.tvContent5), "5. ")
        translator.prependMessage(this, "msg.howToUse.inst8", findViewById<TextView>(R.id.tvContent6), "6. ")
        translator.prependMessage(this, "msg.howToUse.inst9", findViewById<TextView>(R.id.tvContent7), "7. ")
        translator.prependMessage(this, "msg.howToUse.inst10", findViewById<TextView>(R.id.tvContent71), "- ")
        translator.prependMessage(this, "msg.howToUse.inst11", findViewById<TextView>(R.id.tvContent8), "8. ")
        // The four dashed lines tvContent81 to tvContent84 all belong under step 8, which is set
        // just above.
        translator.prependMessage(this, "msg.howToUse.inst12", findViewById<TextView>(R.id.tvContent81), "- ")
        translator.prependMessage(this, "msg.howToUse.inst13", findViewById<TextView>(R.id.tvContent82), "- ")
        translator.prependMessage(this, "msg.howToUse.inst14", findViewById<TextView>(R.id.tvContent83), "- ")
        translator.prependMessage(this, "msg.howToUse.inst15", findViewById<TextView>(R.id.tvContent84), "- ")
    }

    /**
     * 백 버튼 동작.
     */
    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.tutorialUseDrawerViewID)
        // The drawer sits at the end edge; with it open, back only closes it and this activity
        // stays.
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }
}
