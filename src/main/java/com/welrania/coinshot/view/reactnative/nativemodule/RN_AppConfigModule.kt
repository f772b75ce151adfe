/*
 * Exposes app configuration to JavaScript. Getters reply through a promise and setters return
 * nothing. It covers the server and build type, the stored language code, and the push navigation
 * target screen. setPushNavigateScreen writes that screen and getPushNavigateScreen reads it back
 * under the same PushNavigateKey string. It also forwards log messages to Crashlytics.
 */
package com.welrania.coinshot.view.reactnative.nativemodule

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableNativeMap
import com.welrania.coinshot.BuildConfig
import com.welrania.coinshot.util.PreferenceKey
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.GsonBuilder

class RN_AppConfigModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(
    reactContext
) {
    /**
     * JavaScript finds this module by this exact name, so renaming it breaks every JS caller.
     */
    override fun getName(): String {
        return "RN_AppConfigModule"
    }

    // 서버 주소와 BuildConfig 값에서 서버/빌드 환경 값 추출
    @ReactMethod
    fun getBuildType(promise: Promise) {
        var serverType: String = if("https://api.example/api/v1/" == "https://api-stage.example/api/v1/") {
            "STAGE"
        } else {
            "PROD"
        }
        // BuildConfig.DEBUG is generated per Gradle build variant, so debug builds report DEBUG
        // and release builds report RELEASE.
        var buildType: String = if(BuildConfig.DEBUG) {
            "DEBUG"
        } else {
            "RELEASE"
        }
        // JS receives one object with the keys serverType and buildType, each holding one of the
        // two strings chosen above.
        val res = WritableNativeMap()
        res.putString("serverType", serverType)
        res.putString("buildType", buildType)
        promise.resolve(res)
    }

    // 언어 정보 가져오기
    @ReactMethod
    fun getLanguage(promise: Promise) {
        val language = PreferenceKey.LANGUAGE_CODE.getLanguageCode(reactApplicationContext)
        promise.resolve(language)
    }

    // 언어 수정하기 ( String )
    @ReactMethod
    fun updateLanguage(language: String) {
        PreferenceKey.LANGUAGE_CODE.saveLanguageCode(reactApplicationContext, language)
    }

    // 푸시 네비게이션 타겟 스크린 가져오기
    @ReactMethod
    fun getPushNavigateScreen(promise: Promise) {
        // Uses the same key string that setPushNavigateScreen writes, so JS gets the last saved
        // screen.
        val navigateScreen = PreferenceKey.PUSH_NAVIAGTE_SCREEN.getString(reactApplicationContext, PushNavigateKey.PUSH_NAVIAGTE_SCREEN.rawValue)
        promise.resolve(navigateScreen)
    }

    // 푸시 네비게이션 타겟 스크린 설정하기 ( String )
    @ReactMethod
    fun setPushNavigateScreen(data: String) {
        // There is no promise, so JS cannot tell when the value has been stored.
        PreferenceKey.PUSH_NAVIAGTE_SCREEN.putString(reactApplicationContext, PushNavigateKey.PUSH_NAVIAGTE_SCREEN.rawValue, data)
    }

    val gson: Gson = GsonBuilder().create()
    // Crashlytics log 기록하기
    @ReactMethod
    fun addCrashlyticsLog(message: String) {
        // Crashlytics keeps these messages and attaches them to the next crash or non-fatal report
        // rather than sending them on their own.
        val crashInstance = FirebaseCrashlytics.getInstance()
        crashInstance.log(message)
    }
}
