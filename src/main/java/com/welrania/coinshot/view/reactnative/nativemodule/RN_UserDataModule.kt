/*
 * Bridges the user's session to JavaScript. The three getters read tokens through TokenManager and
 * resolve them as they are. signIn parses an OAuth token JSON and saves it as the login state.
 * signOut ends the social login and resets UserProfileCache.seq to 0. refreshTranslation ties one
 * TranslationSync run to a JS promise through TranslationCallback.
 */
package com.welrania.coinshot.view.reactnative.nativemodule

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.welrania.coinshot.data.OAuthResponse
import com.welrania.coinshot.util.SocialLogin
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.util.TranslationSync
import com.welrania.coinshot.util.UserProfileCache
import org.json.JSONException
import org.json.JSONObject

class RN_UserDataModule(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String {
        return "RN_UserDataModule"
    }

    @ReactMethod
    fun getAccessToken(promise: Promise) {
        val accessToken = TokenManager.getAccessToken(reactApplicationContext)
        promise.resolve(accessToken)
    }

    @ReactMethod
    fun getRefreshToken(promise: Promise) {
        val refresshToken = TokenManager.getRefreshToken(reactApplicationContext)
        promise.resolve(refresshToken)
    }

    @ReactMethod
    fun getFcmToken(promise: Promise) {
        val fcmToken = TokenManager.getFcmToken(reactApplicationContext)
        promise.resolve(fcmToken)
    }

    /**
     * No promise here, so JS gets no result. Malformed JSON, a missing access_token, token_type or
     * expires_in, or a non-integer expires_in is ignored and nothing is saved. A missing
     * refresh_token keeps the stored one, and scope may be absent.
     */
    @ReactMethod
    @Throws(JSONException::class)
    fun signIn(tokenJsonString: String) {
        val oAuthResponse = try {
            val json = JSONObject(tokenJsonString)

            OAuthResponse(
                json.getString("access_token"),
                json.getString("token_type"),
                if (json.isNull("refresh_token")) null else json.getString("refresh_token"),
                json.getInt("expires_in"),
                json.optString("scope")
            )
        } catch (e: JSONException) {
            // Returning here skips both the save and the login event below.
            return
        }

        TokenManager.saveLoginState(reactApplicationContext, oAuthResponse)
        // The login event is logged only after the save call returns, always with the fixed method
        // string "id".
        SocialLogin.logLoginEvent("id", reactApplicationContext)
    }

    @ReactMethod
    fun signOut(promise: Promise) {
        SocialLogin.signOut(reactApplicationContext)
        // The promise resolves with null only after both the social sign-out and this reset have
        // run.
        UserProfileCache.seq = 0
        promise.resolve(null)
    }

    @ReactMethod
    fun refreshTranslation(promise: Promise) {
        // The promise is not settled here. TranslationCallback settles it later when
        // TranslationSync reports success or error.
        TranslationSync.refresh(reactApplicationContext, TranslationCallback(promise))
    }

    /**
     * Wraps one promise so that each TranslationSync result settles it: success resolves with null
     * and an error rejects with the given message.
     */
    internal class TranslationCallback(private val promise: Promise) :
        TranslationSync.Companion.Callback {
        override fun onSuccess() {
            promise.resolve(null)
        }

        override fun onError(message: String?) {
            // message may be null, and it is passed to reject unchanged.
            promise.reject(message)
        }
    }
}
