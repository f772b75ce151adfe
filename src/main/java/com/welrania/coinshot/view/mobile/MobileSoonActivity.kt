/*
 * Shows a coming-soon screen. The layout is set once in onCreate. On every resume, two message
 * labels are loaded and the navigation header is bound using the injected RetrofitService.
 */
package com.welrania.coinshot.view.mobile

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.inject

class MobileSoonActivity : AppCompatActivity() {

    private val retrofitService: RetrofitService by inject()
    private val labels = MessageLoader.Companion

    private fun applyLabels() {
        labels.setMessage(this, "mvno.coming.soon", findViewById(R.id.tvSoon))
        labels.setMessage(this, "mvno.coming.soon.content", findViewById(R.id.tvContent))
    }

    fun setupNavigation() {
        applyLabels()
        val navigationView = findViewById<NavigationView>(R.id.navView)
        NavigationHeaderBinder2.bind(navigationView, this, retrofitService)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_soon)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, not in onCreate, so the labels and header are refreshed whenever
        // the screen comes back to the front.
        setupNavigation()
    }

}
