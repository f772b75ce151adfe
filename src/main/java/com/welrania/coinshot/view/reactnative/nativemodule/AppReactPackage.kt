/*
 * Registers the app's native modules with React Native: createNativeModules builds a new list of
 * four modules for the given React context, and only RN_ViewControlModule receives the Activity,
 * while createViewManagers adds no custom views.
 */
package com.welrania.coinshot.view.reactnative.nativemodule

import android.app.Activity
import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager

/**
 * activity may be null and is passed on unchanged to RN_ViewControlModule.
 */
class AppReactPackage(private var activity: Activity?) : ReactPackage {
    override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<View, ReactShadowNode<*>>> {
        return ArrayList()
    }

    override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
        return mutableListOf(
            RN_AppConfigModule(reactContext),
            RN_ViewControlModule(reactContext, activity),
            RN_UserDataModule(reactContext),
            RN_FirebaseRemoteConfigModule(reactContext),
        )
    }
}
