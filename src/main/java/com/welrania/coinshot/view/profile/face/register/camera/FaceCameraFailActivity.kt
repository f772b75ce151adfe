/*
 * Shows the face registration failure screen. Its close button text and description are loaded
 * through MessageLoader keys, and both the bottom button and the X icon just finish the activity.
 */
package com.welrania.coinshot.view.profile.face.register.camera

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.welrania.coinshot.R
import com.welrania.coinshot.util.MessageLoader

class FaceCameraFailActivity : AppCompatActivity() {
    private val stringResolver = MessageLoader

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_face_register_fail)
        initialize()
    }

    private fun initialize() {
        setupClickListeners()
        applyTexts()
    }

    private fun setupClickListeners() {
        findViewById<Button>(R.id.btnBottomClose).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            finish()
        }
    }

    /**
     * Text is set in code from message keys, not taken from the layout.
     */
    private fun applyTexts() {
        val btnClose = findViewById<Button>(R.id.btnBottomClose)
        stringResolver.setMessage(this, "btn.close", btnClose)
        val tvDesc = findViewById<TextView>(R.id.tvContent)
        stringResolver.setMessage(this, "facelogin.register.failed", tvDesc)
    }
}
