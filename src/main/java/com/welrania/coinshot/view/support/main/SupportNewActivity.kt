/*
 * Hosts SupportFragment in the fragment container and binds the navigation drawer header using the
 * inherited retrofitService. The fragment is added only on a fresh start, because after recreation
 * the fragment manager restores the earlier instance on its own. replaceFragment puts a new
 * SupportFragment in the container.
 */
package com.welrania.coinshot.view.support.main

import android.os.Bundle
import com.welrania.coinshot.R
import com.welrania.coinshot.comm.BaseActivity
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.google.android.material.navigation.NavigationView

class SupportNewActivity : BaseActivity() {

    fun replaceFragment() {
        supportFragmentManager.beginTransaction().run {
            remove(SupportFragment())
            commit()
        }

        supportFragmentManager.beginTransaction().run {
            // The new fragment gets its own MainViewModel, whose init requests the hotline again.
            replace(R.id.fragment, SupportFragment())
            commit()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_support_country)
        if (savedInstanceState == null) {
            val fragment: SupportFragment = SupportFragment()
            supportFragmentManager.beginTransaction()
                .add(R.id.fragment, fragment)
                .commit()
        }
        val naView = findViewById<NavigationView>(R.id.navView)
        NavigationHeaderBinder2.bind(naView, this, retrofitService)
    }
}
