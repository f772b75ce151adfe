/*
 * Sets up app-wide state when the process starts. Loading the class loads the native library,
 * attaching the context enables multidex, and onCreate initializes the SDK and then starts the
 * Koin dependency graph from the app and remote modules.
 */
package com.welrania.coinshot

import android.content.Context
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import com.appsdk.AppSdk
import com.welrania.coinshot.di.appModule
import com.welrania.coinshot.di.remoteModule
import com.belnelor.security.inapp.SecurityManager
import org.koin.core.context.startKoin

class CoinShotApplication : MultiDexApplication() {

    companion object {
        init {
            // This runs once when the class is first loaded, before onCreate, so native methods
            // are linked before any code calls them.
            System.loadLibrary("native-lib")
        }
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()

        AppSdk.init(this, "APP_KEY_PLACEHOLDER", "APP_ID_PLACEHOLDER")
        // Koin has to start here, before any component asks for an injected object.
        startKoin {
            modules(appModule(applicationContext))
            modules(remoteModule())
        }
    }

    override fun onTerminate() {
        super.onTerminate()
        SecurityManager.getInstance().exit(applicationContext) // belneLor
    }
}
