/*
 * Activity base that calls TokenManager.refreshIfExpired whenever an activity is created or
 * resumed, and calls TokenManager.disposeRefresh when it is destroyed.
 */
package com.welrania.coinshot.comm

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.TokenManager
import org.koin.android.ext.android.inject

abstract class BaseActivity : AppCompatActivity() {
    /**
     * Resolved lazily from Koin on first access, which happens in onCreate.
     */
    val retrofitService: RetrofitService by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TokenManager.refreshIfExpired(retrofitService, this)
    }

    override fun onResume() {
        super.onResume()
        Logger.debug("base onResume called")
        TokenManager.refreshIfExpired(retrofitService, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        TokenManager.disposeRefresh()
    }
}
