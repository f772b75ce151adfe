/*
 * Application entry point that sets up the React Native host, multidex, an SDK and Koin dependency
 * injection. The host loads its JavaScript bundle from the path CodePush returns and enables
 * developer support only when FeatureFlags.ENABLED is true.
 */
package com.welrania.coinshot.comm

import android.content.Context
import androidx.multidex.MultiDex
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.welrania.coinshot.FeatureFlags
import com.welrania.coinshot.di.NetworkModule
import com.welrania.coinshot.di.ViewModelModule
import com.microsoft.codepush.react.CodePush
import org.koin.core.context.startKoin

class CoinShotApplication : CoinShotHiltApplication(), ReactApplication {
    private val reactNativeHost =
        object : ReactNativeHost(this) {
            override fun getJSMainModuleName(): String = "index"

            override fun getJSBundleFile(): String? {
                return CodePush.getJSBundleFile()
            }

            override fun getPackages(): List<ReactPackage> {
                return PackageList(this).packages
            }

            override fun getUseDeveloperSupport(): Boolean = FeatureFlags.ENABLED
        }

    override fun getReactNativeHost(): ReactNativeHost = reactNativeHost

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installing here makes secondary dex files available before onCreate runs any other
        // setup.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()

        com.appsdk.AppSdk.init(this, "YOUR_APP_KEY", "YOUR_APP_ID")
        // Koin must start here, before any activity or fragment resolves an injected dependency.
        startKoin {
            modules(NetworkModule.networkModule(applicationContext))
            modules(ViewModelModule.getModule())
        }
    }

    override fun onTerminate() {
        super.onTerminate()
    }

    companion object {
        init {
            // Runs when the class is first initialized, so the native library is loaded before any
            // instance code runs.
            System.loadLibrary("native-lib")
        }
    }
}
