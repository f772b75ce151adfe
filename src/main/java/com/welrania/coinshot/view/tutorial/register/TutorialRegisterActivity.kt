/*
 * Shows the registration tutorial. It plays a video chosen by the saved language code, fills
 * numbered instruction texts through MessageLoader, opens SupportHotlineActivity from the hotline
 * area and binds the navigation drawer header. The layout is inflated once in onCreate, but
 * initScreen runs on every onResume, so the video source, click listeners and texts are set again
 * each time the screen returns to the foreground. The back key closes the end-side drawer first
 * and leaves the screen only when the drawer is shut.
 */
package com.welrania.coinshot.view.tutorial.register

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
 * 회원가입 안내 화면.
 */
class TutorialRegisterActivity : AppCompatActivity() {

    /**
     * Holds the MessageLoader companion object itself rather than a new instance, so dispose() in
     * onDestroy acts on that one shared object.
     */
    private val translator: MessageLoader.Companion = MessageLoader.Companion
    /**
     * Koin resolves this lazily on first access, which happens in bindNavigation.
     */
    private val retrofitService: RetrofitService by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tutorial_register)
    }

    override fun onResume() {
        super.onResume()
        // This runs after onCreate has set the layout, so every findViewById below finds its view;
        // because it repeats on each resume, the video is loaded and started again when the user
        // comes back.
        initScreen()
    }

    override fun onDestroy() {
        super.onDestroy()
        translator.dispose()
    }

    /** 화면을 초기 상태로 그립니다. */
    fun initScreen() {
        setupVideo()
        setupHotlineButton()
        setupTexts()
        bindNavigation()
    }

    /** 네비게이션 뷰를 설정합니다. */
    private fun bindNavigation() {
        val navigationView = findViewById<NavigationView>(R.id.navView)
        // Hands the injected service and this activity to NavigationHeaderBinder2, which decides
        // what the header shows.
        NavigationHeaderBinder2.bind(navigationView, this, retrofitService)
    }

    /** 언어별 영상을 설정합니다. */
    private fun setupVideo() {
        val language = PreferenceKey.LANGUAGE_CODE.getLanguageCode(this)
        // Maps the stored language code to a clip name: "vi" gives "vn.mp4" and "in" gives
        // "id.mp4"; any unlisted code, such as "ko", falls back to "en.mp4".
        val fileName = when (language) {
            "ne" -> "np.mp4"
            "vi" -> "vn.mp4"
            "uz" -> "uz.mp4"
            "in" -> "id.mp4"
            "th" -> "th.mp4"
            else -> "en.mp4"
        }
        // The clip name is appended to a fixed prefix, so "th" yields a URL ending in
        // how_to_register_th.mp4.
        val videoUrl = "https://media.example/video/how_to_register_$fileName"

        findViewById<VideoView>(R.id.videoView).visibility = View.GONE
        findViewById<VideoView>(R.id.videoView).visibility = View.VISIBLE
        findViewById<VideoView>(R.id.videoView).setMediaController(MediaController(this))
        findViewById<VideoView>(R.id.videoView).requestFocus()
        findViewById<VideoView>(R.id.videoView).setVideoURI(Uri.parse(videoUrl))
        // Playback starts only from this callback, once the stream is prepared; setting the URI
        // alone does not start it.
        findViewById<VideoView>(R.id.videoView).setOnPreparedListener { onVideoPrepared(this, it) }
    }

    /** 영상이 준비되면 자동 재생합니다. */
    private fun onVideoPrepared(activity: TutorialRegisterActivity, mediaPlayer: MediaPlayer) {
        activity.findViewById<VideoView>(R.id.videoView).start()
    }

    /** 고객센터 버튼 클릭 처리를 연결합니다. */
    private fun setupHotlineButton() {
        findViewById<ConstraintLayout>(R.id.layoutHotline).setOnClickListener {
            onHotlineClicked(this, it)
        }
    }

    /** 고객센터 화면으로 이동합니다. */
    private fun onHotlineClicked(activity: TutorialRegisterActivity, view: View) {
        ActivityNavigator.startPage(activity, SupportHotlineActivity::class.java)
    }

    /** 화면에 표시되는 텍스트를 설정합니다. */
    private fun setupTexts() {
        translator.setMessage(this, "how.to.register", findViewById<TextView>(R.id.tvTitle))
        // Each call pairs a message key with a target TextView and a literal prefix, so the
        // visible step numbers 1 to 6 come from these strings, not from the messages; tvContent31
        // gets a dash as a sub-item of step 3.
        translator.prependMessage(this, "msg.howToRegister.inst1", findViewById<TextView>(R.id.tvContent1), "1. ")
        translator.prependMessage(this, "msg.howToRegister.inst2", findViewById<TextView>(R.id.tvContent2), "2. ")
        translator.prependMessage(this, "msg.howToRegister.inst3", findViewById<TextView>(R.id.tvContent3), "3. ")
        translator.prependMessage(this, "msg.howToRegister.inst4", findViewById<TextView>(R.id.tvContent31), "- ")
        // Unlike its neighbours, this key gets both an opening "(" and a closing ")" string
        // instead of one prefix.
        translator.setWrappedMessage(this, "msg.howToRegister.inst5", findViewById<TextView>(R.id.tvContent32), "(", ")")
        translator.prependMessage(this, "msg.howToRegister.inst6", findViewById<TextView>(R.id.tvContent4), "4. ")
        translator.prependMessage(this, "msg.howToRegister.inst7", findViewById<TextView>(R.id.tvContent5), "5. ")
        translator.prependMessage(this, "msg.howToRegister.inst8", findViewById<TextView>(R.id.tvContent6), "6. ")
    }

    /**
     * 백 버튼 동작.
     */
    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.tutorialRegisterDrawerViewID)
        // The drawer is attached to the end edge, so a back press while it is open only closes it
        // and keeps this screen.
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }
}
