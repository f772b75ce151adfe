/*
 * Plays the video whose address arrives as the "url" intent extra, with standard media controls,
 * and closes when the back button is tapped. Playback starts only once the player reports it is
 * prepared.
 */
package com.welrania.coinshot.view.tutorial.detail

import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.MediaController
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import com.welrania.coinshot.R

class TutorialVideoActivity : AppCompatActivity() {

    private fun bindBackButton() {
        findViewById<ImageView>(R.id.VIEW_BACK_BUTTON_ID).setOnClickListener {
            onBackClicked(it)
        }
    }

    private fun onBackClicked(v: View) {
        // finish returns to whichever screen started the player, such as the tutorial detail page.
        finish()
    }

    private fun setupVideoPlayer() {
        val videoView = findViewById<VideoView>(R.id.VIEW_TUTORIAL_VIDEO_PLAYER_ID)
        videoView.setMediaController(MediaController(this))
        videoView.requestFocus()
        videoView.setVideoURI(Uri.parse(intent.getStringExtra("url")))
        // start is deferred to this callback, so playback begins on its own as soon as the media
        // is ready, without a tap.
        videoView.setOnPreparedListener {
            onVideoPrepared(it)
        }
    }

    private fun onVideoPrepared(mp: MediaPlayer) {
        findViewById<VideoView>(R.id.VIEW_TUTORIAL_VIDEO_PLAYER_ID).start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tutorial_video)
        setupVideoPlayer()
        bindBackButton()
    }
}
