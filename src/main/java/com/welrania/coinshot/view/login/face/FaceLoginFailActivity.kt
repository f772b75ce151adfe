/*
 * Shows a face login failure screen. On creation it writes the login-method preference, wires both
 * close controls to finish, and loads the button and body texts by message key.
 */
package com.welrania.coinshot.view.login.face

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.welrania.coinshot.R
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PreferenceKey

class FaceLoginFailActivity : AppCompatActivity() {

    private val strings = MessageLoader.Companion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_face_register_fail)

        onViewReady()
    }

    private fun onViewReady() {
        setupListeners()
        bindTexts()
    }

    private fun setupListeners() {
        // Runs on every creation of this screen, before any user action.
        PreferenceKey.LOGIN_METHOD.putString(this, "id", "password")

        findViewById<Button>(R.id.btnBottomClose).setOnClickListener(){
            finish()
        }

        findViewById<ImageView>(R.id.ivClose).setOnClickListener() {
            finish()
        }
    }

    private fun bindTexts() {
        strings.setMessage(this, "facelogin.btn.failed", findViewById<Button>(R.id.btnBottomClose))
        strings.setMessage(this, "facelogin.login.failed", findViewById<TextView>(R.id.tvContent))
    }

}
