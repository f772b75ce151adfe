/*
 * Presenter contract for the splash screen; onResult, inherited from ValueCallback2, hands it the
 * current SplashView, and start begins the init checks.
 */
package com.welrania.coinshot.view.splash

import android.content.Intent
import com.welrania.coinshot.comm.ValueCallback2

interface SplashPresenter : ValueCallback2<SplashView> {

    fun dispose()

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                   grantResults: IntArray)

    fun start()
}
