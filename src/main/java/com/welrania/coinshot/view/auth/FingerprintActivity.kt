/*
 * Shows a biometric prompt as soon as the activity is created. A successful scan opens the React
 * main page and closes this activity. Errors, including the user tapping Cancel, and failed scans
 * show only a toast and leave the activity open.
 */
package com.welrania.coinshot.view.auth

import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricPrompt

import com.welrania.coinshot.R
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState

import androidx.core.content.ContextCompat

class FingerprintActivity : AppCompatActivity() {

    /**
     * The prompt's executor is the main thread; these callbacks still post toasts through
     * runOnUiThread.
     */
    private val authCallback = object: BiometricPrompt.AuthenticationCallback() {
        // Also called when the negative "Cancel" button is tapped or the prompt is dismissed.
        override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
            super.onAuthenticationError(errorCode, errString)
            runOnUiThread {
                Toast.makeText(applicationContext, "auth error : $errString", Toast.LENGTH_SHORT).show()
            }
        }

        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
            super.onAuthenticationSucceeded(result)
            runOnUiThread {
                Toast.makeText(applicationContext, "auth succeed : $result", Toast.LENGTH_SHORT).show()
            }
            ReactPageState.launch(applicationContext, ReactPage.Main, mutableMapOf())

            // Finishing removes this screen, so Back from the main page does not return to the
            // prompt.
            finish()
        }

        // A scan that was read but did not match; the prompt stays open for another try.
        override fun onAuthenticationFailed() {
            super.onAuthenticationFailed()
            runOnUiThread {
                Toast.makeText(applicationContext, "auth failed", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun showBiometricPrompt() {
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle("Finger Print Biometric")
            .setDescription("CoinShot authentication")
            .setNegativeButtonText("Cancel")
            .build()

        val biometricPrompt = BiometricPrompt(this, ContextCompat.getMainExecutor(this), authCallback)

        biometricPrompt.authenticate(promptInfo)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fingerprint)

        showBiometricPrompt()
    }
}
