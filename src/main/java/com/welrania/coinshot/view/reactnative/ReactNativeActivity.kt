/*
 * Hosts the React Native app in this activity and connects it to Android. onCreate builds a
 * ReactInstanceManager, starts the root component and sets it as the content view. Lifecycle
 * callbacks pass pause, resume and destroy to the manager, and activity results go to the overlay
 * check, the social logins and React. The back press is sent to JavaScript as an event.
 * onNewIntent sends the page stored in ReactPageState as a navigation event.
 */
package com.welrania.coinshot.view.reactnative

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.KeyEvent
import android.widget.Toast
import com.facebook.react.PackageList
import com.facebook.react.ReactActivity
import com.facebook.react.ReactInstanceManager
import com.facebook.react.ReactRootView
import com.facebook.react.common.LifecycleState
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler
import com.facebook.soloader.SoLoader
import com.welrania.coinshot.BuildConfig
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.SocialLogin
import com.welrania.coinshot.view.reactnative.nativemodule.AppReactPackage
import com.microsoft.codepush.react.CodePush

class ReactNativeActivity : ReactActivity(), DefaultHardwareBackBtnHandler {

    private var reactRootView: ReactRootView? = null
    private var reactInstanceManager: ReactInstanceManager? = null
    /**
     * This request code identifies the overlay-permission request started in onCreate.
     */
    private val overlayRequestCode = 1


    public override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The overlay result only shows a toast; canDrawOverlays exists from API 23, hence the
        // version check.
        if (requestCode == overlayRequestCode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val toastMessage = if (!Settings.canDrawOverlays(this)) {
                    // SYSTEM_ALERT_WINDOW permission not granted...
                    "not granted"
                } else "granted"

                Toast.makeText(this.applicationContext, toastMessage, Toast.LENGTH_SHORT).show()
            }
        } else if (requestCode == SocialLogin.getGoogleRequestCode()) {
            SocialLogin.handleGoogleActivityResult(
                this, SocialLogin.getGoogleRequestCode(), resultCode, data
            )
        } else if (requestCode == SocialLogin.getFacebookRequestCode()) {
            SocialLogin.handleFacebookActivityResult(requestCode, resultCode, data)
        }


        // Every result is also passed to React, after the app's own handlers, so native modules
        // waiting on a result receive it.
        reactInstanceManager?.onActivityResult(this, requestCode, resultCode, data)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Native libraries must be loaded before any React classes are used below.
        SoLoader.init(this, /* native exopackage */ false)


        reactRootView = ReactRootView(this)
        // The packages found by autolinking are extended with the app's own package, which
        // receives this activity.
        val packages = PackageList(application).packages.apply {
            this.add(AppReactPackage(this@ReactNativeActivity))
        }

        reactInstanceManager = ReactInstanceManager
            .builder()
            .setApplication(application)
            .setCurrentActivity(this)
            .setBundleAssetName("index.android.bundle")
            .setJSMainModulePath("index")
            .setJSBundleFile(CodePush.getJSBundleFile())
            .addPackages(packages)
            .setUseDeveloperSupport(BuildConfig.DEBUG)
            .setInitialLifecycleState(LifecycleState.RESUMED)
            .build()

        // The component name must match the name registered on the JavaScript side; onDestroy uses
        // the same string.
        reactRootView?.startReactApplication(
            reactInstanceManager,
            "CoinShotReactNative",
            null
        )

        setContentView(reactRootView)

        // In debug builds on API 23 and above, the user is sent to grant overlay permission, which
        // React's developer overlays need.
        if (BuildConfig.DEBUG) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
                startActivityForResult(
                    Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:$packageName")
                    ), overlayRequestCode
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The cached root view is detached before the host is destroyed and the app is unmounted.
        ReactViewCache.removeComponent("CoinShotReactNative")
        reactInstanceManager?.onHostDestroy(this)
        reactRootView?.unmountReactApplication()
    }

    override fun onPause() {
        super.onPause()
        reactInstanceManager?.onHostPause(this)
    }

    override fun onResume() {
        super.onResume()

        // Passing this as the back-button handler lets React call invokeDefaultOnBackPressed when
        // JavaScript does not handle back.
        reactInstanceManager?.onHostResume(this, this)
    }

    override fun invokeDefaultOnBackPressed() {
        // This is the only path here that performs the normal back action.
        super.onBackPressed()
    }

    override fun onBackPressed() {
         // Back is only reported to JavaScript; the manager must already exist, or the !! throws.
         ReactEventEmitter.emit(
             this@ReactNativeActivity.reactInstanceManager!!,
             ReactEventName.DeviceEventEmitter_Android_BackPressed, ""
         )
    }

    public override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // The hardware menu key opens React's developer menu whenever a manager exists.
        return if (keyCode == KeyEvent.KEYCODE_MENU && reactInstanceManager != null) {
            reactInstanceManager?.showDevOptionsDialog()
            true
        } else {
            super.onKeyUp(keyCode, event)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Logger.debug("onNewIntent!!")

        run {
            val targetPage = ReactPageState.getPageName()
            val targetData = ReactPageState.getPageData()
            val reactMap = mutableMapOf<String, Any?>()
            // The page name and data come from the last launch or createIntent call. toWritableMap
            // empties these maps, including the stored page data when it is mutable.
            reactMap["curFirstScreen"] = targetPage
            reactMap["dataFromNative"] = targetData
            ReactEventEmitter.emit(
                this.reactInstanceManager!!,
                ReactEventName.DeviceEventEmitter_NewPageNavigateRequired,
                ReactBridgeUtils.toWritableMap(reactMap)
            )
        }
    }
}
