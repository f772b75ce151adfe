/*
 * Keeps the OAuth access and refresh tokens, their save time and lifetime, and a hashed device id
 * in preferences. It renews the access token through a refresh-token request once the saved
 * lifetime has passed. refreshIfExpired reads the saved times and calls refreshAccessToken, which
 * saves new tokens through saveLoginState on success. On an HTTP error it retries with the stored
 * refresh token until a shared counter reaches 3, then clears the access token and opens the login
 * page. refreshAccessTokenWithListener follows the same path and also notifies a listener on
 * success; both store their subscription in one field that disposeRefresh cancels.
 */
package com.welrania.coinshot.util

import android.annotation.SuppressLint
import android.content.Context
import android.widget.Toast

import com.welrania.coinshot.data.OAuthResponse
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState

import com.google.gson.JsonParser

import java.math.BigInteger
import java.security.MessageDigest
import java.util.LinkedHashMap
import java.util.UUID

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class TokenManager {
    companion object {
        /**
         * Holds only the latest refresh request; a new request or retry overwrites it, so
         * disposeRefresh cancels just that one.
         */
        private var disposable: Disposable? = null
        /**
         * Rebuilt by createRetrofitService at the start of each refresh; reading it before any
         * refresh has run throws UninitializedPropertyAccessException.
         */
        private lateinit var retrofit: RetrofitService
        /**
         * Counts failed HTTP attempts across both refresh functions. Only a successful response
         * sets it back to 0, and disposeRefresh leaves it as is.
         */
        private var refreshRetryCount: Int = 0
        /**
         * Set by refreshAccessTokenWithListener and cleared by disposeRefresh.
         */
        private var refreshListener: RefreshCallback? = null
        // The other names callers use for refreshIfExpired, disposeRefresh and the token helpers.
        fun attach(apiService: RetrofitService?, context: Context) = refreshIfExpired(apiService, context)
        fun bind(apiService: RetrofitService?, context: Context) = refreshIfExpired(apiService, context)
        fun connect(apiService: RetrofitService?, context: Context) = refreshIfExpired(apiService, context)
        fun forceRefresh(apiService: RetrofitService?, context: Context) = refreshIfExpired(apiService, context)
        fun from(apiService: RetrofitService?, context: Context) = refreshIfExpired(apiService, context)
        fun getProfile(apiService: RetrofitService?, context: Context) = refreshIfExpired(apiService, context)
        fun init(apiService: RetrofitService?, context: Context) = refreshIfExpired(apiService, context)
        fun refresh(apiService: RetrofitService?, context: Context) = refreshIfExpired(apiService, context)
        fun register(apiService: RetrofitService?, context: Context) = refreshIfExpired(apiService, context)
        fun registerRefreshListener(apiService: RetrofitService?, context: Context) = refreshIfExpired(apiService, context)
        fun registerTokenInfo(apiService: RetrofitService?, context: Context) = refreshIfExpired(apiService, context)
        fun setTokenTask(apiService: RetrofitService?, context: Context) = refreshIfExpired(apiService, context)
        fun setup(apiService: RetrofitService?, context: Context) = refreshIfExpired(apiService, context)
        fun start(apiService: RetrofitService?, context: Context) = refreshIfExpired(apiService, context)
        fun startRefresh(apiService: RetrofitService?, context: Context) = refreshIfExpired(apiService, context)
        fun startTokenRefresh(apiService: RetrofitService?, context: Context) = refreshIfExpired(apiService, context)
        fun cancel() = disposeRefresh()
        fun clear() = disposeRefresh()
        fun clearTokenInfo() = disposeRefresh()
        fun close() = disposeRefresh()
        fun deinit() = disposeRefresh()
        fun delete() = disposeRefresh()
        fun destroyProfile() = disposeRefresh()
        fun detach() = disposeRefresh()
        fun dispose() = disposeRefresh()
        fun onPause() = disposeRefresh()
        fun release() = disposeRefresh()
        fun removeRefreshListener() = disposeRefresh()
        fun setTaskFinish() = disposeRefresh()
        fun stop() = disposeRefresh()
        fun stopRefresh() = disposeRefresh()
        fun stopTokenRefresh() = disposeRefresh()
        fun unbind() = disposeRefresh()
        fun unregister() = disposeRefresh()
        fun unregisterRefreshListener() = disposeRefresh()
        /**
         * Both getToken and getRetrofitService return the stored access token string.
         */
        fun getToken(context: Context): String? = getAccessToken(context)
        fun getRetrofitService(context: Context): String? = getAccessToken(context)
        fun clearToken(context: Context) = clearAccessToken(context)
        fun saveToken(context: Context, token: OAuthResponse?) = saveLoginState(context, token)
        fun saveLoginResponse(context: Context, token: OAuthResponse?) = saveLoginState(context, token)

        // The device id is a SHA-256 hash of a random UUID, created once and then kept in preferences
        @SuppressLint("HardwareIds")
        fun getDeviceUuid(context: Context): String? {
            val hashedDeviceId: String
            // A null or empty stored value means no id exists yet, so a new one is made and saved;
            // later calls return the saved value unchanged.
            if (PreferenceKey.UUID.getString(context, "uuid") == "" || PreferenceKey.UUID.getString(context, "uuid") == null) {

                val guid = UUID.randomUUID().toString()
                val digest = MessageDigest.getInstance("SHA-256")
                digest.update(guid.toByteArray())
                val messageDigest = digest.digest()
                val bigInteger = BigInteger(1, messageDigest)
                // BigInteger(1, ...) keeps the value non-negative. "%064x" pads with zeros, so the
                // id is always 64 hex digits.
                hashedDeviceId = String.format("%064x", bigInteger)
                PreferenceKey.UUID.putString(context, "uuid", hashedDeviceId)
                Logger.debug("hash created: $hashedDeviceId")

            } else {
                Logger.debug("hash exist : " + PreferenceKey.UUID.getString(context, "uuid")!!)
                hashedDeviceId = PreferenceKey.UUID.getString(context, "uuid")!!
            }
            return hashedDeviceId
        }

        fun getFcmToken(context: Context): String {
            // The !! makes this throw when the preference yields null, so an FCM token must have
            // been saved first.
            return PreferenceKey.FCM_TOKEN.getString(context,"fcm")!!
        }

        fun clearAccessToken(context: Context) {
            PreferenceKey.ACCESS_TOKEN.clear(context, "token")
        }

        fun getAccessToken(context: Context): String? {
            return PreferenceKey.ACCESS_TOKEN.getString(context, "token")
        }

        fun saveLoginState(context: Context, token: OAuthResponse?) {
            val prefs = context.applicationContext.getSharedPreferences("token", Context.MODE_PRIVATE)
            // token must be non-null. The refresh token is overwritten only when the response
            // carries a non-empty one, so an earlier refresh token is kept when a response omits
            // it.
            if (!token!!.refresh_token.isNullOrEmpty()) {
                PreferenceKey.REFRESH_TOKEN.putString(context, "token", token.refresh_token!!)
            }

            PreferenceKey.ACCESS_TOKEN.putString(context, "token", token.access_token)
            // expires_in and the current time in milliseconds are saved together. refreshIfExpired
            // later compares the whole seconds elapsed since ACCESS_TIME with this value.
            PreferenceKey.EXPIRE_TIME.putInt(context, "token", token.expires_in)
            PreferenceKey.ACCESS_TIME.putLong(context, "token", System.currentTimeMillis())

            Logger.debug("saveLoginState called, accessTime : "+PreferenceKey.ACCESS_TIME.getLong(context, "token")+", expireTime : "+PreferenceKey.EXPIRE_TIME.getInt(context,"token"))
        }
        interface RefreshCallback {
            fun onFinish()
        }

        fun getRefreshToken(context: Context): String {
            // Throws through !! when no refresh token value exists; the retry paths call this to
            // reread the latest saved token.
            return PreferenceKey.REFRESH_TOKEN.getString(context, "token")!!
        }

        fun refreshIfExpired(apiService: RetrofitService?, context: Context) {
            val prefs = context.applicationContext.getSharedPreferences("token", Context.MODE_PRIVATE)
            val refreshToken = PreferenceKey.REFRESH_TOKEN.getString(context, "token")
            val accessToken = PreferenceKey.ACCESS_TOKEN.getString(context, "token")
            val accessTime = PreferenceKey.ACCESS_TIME.getLong(context, "token")
            val expireTime = PreferenceKey.EXPIRE_TIME.getInt(context,"token")
            val currentTime = System.currentTimeMillis()

            // Elapsed time since the last save, in whole seconds, truncated. Example: a save
            // 3,600,900 ms ago gives 3600, which meets the >= test against an expireTime of 3600
            // and triggers a refresh. accessTime must be non-null here.
            val gap = ((currentTime - accessTime!!) / 1000.0).toInt()

            Logger.debug("gap : $gap, expireTime : $expireTime")
            // An empty access token, an expiry of 0, or a gap still below the expiry all skip the
            // refresh. refreshToken must be non-null once a refresh is due.
            if(accessToken != "" && expireTime != 0) {
                if (gap >= expireTime) {
                    refreshAccessToken(context, refreshToken!!)
                }
            }
        }

        fun refreshAccessToken(context: Context, refreshToken: String) {
            // A new Retrofit service is built before every request, so the lateinit field is
            // always set by the time it is read.
            createRetrofitService()
            Logger.debug("get new token called")

            // The request runs on an IO thread and both callbacks run on the main thread, where
            // the Toast and the page launch happen. The order of observeOn and subscribeOn here
            // does not change that.
            disposable = retrofit.getAccessTokenByRefresh(
                clientId = "YOUR_CLIENT_ID",
                clientSecret = "YOUR_CLIENT_SECRET",
                refreshToken = refreshToken,
                entityType = "refresh_token"
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { newToken ->
                        Logger.debug("New Token Succeed")
                        // saveLoginState stores the new access token together with a new save
                        // time, so the next refreshIfExpired measures from this moment.
                        saveLoginState(context, newToken)
                        refreshRetryCount = 0
                    },
                    { error ->
                        if (error is HttpException) {
                            // Only errors of type HttpException have their body parsed for
                            // error_description; other errors are only logged.
                            val errorResponse = error.response()?.errorBody()
                            // The error body is read as a string once and then parsed as JSON for
                            // error_description.
                            val errorBody = errorResponse?.string()

                            try {
                                val json = JsonParser().parse(errorBody).asJsonObject
                                // JsonElement.toString returns JSON text, so a string description
                                // keeps its quotes. A missing field makes get return null and
                                // toString throw, which the catch below turns into a toast.
                                val errorMessage = json.get("error_description").toString()

                                Logger.debug("get New AccessToken error $refreshRetryCount: $errorMessage")

                                // Trace: the first failure sees 0 and retries, and the counts 1
                                // and 2 retry too. The fourth failure sees 3 and gives up, so at
                                // most four requests are made before logout.
                                if (refreshRetryCount < 3) {
                                    refreshAccessToken(
                                        context,
                                        getRefreshToken(context)
                                    )
                                    // The count rises after the retry is started; this still
                                    // precedes the retry's result, because that response is
                                    // delivered later on the main thread.
                                    refreshRetryCount++
                                } else {
                                    Toast.makeText(
                                        context,
                                        errorMessage,
                                        Toast.LENGTH_LONG
                                    )
                                        .show()
                                    // Giving up removes only the access token; the refresh token
                                    // stays saved, and the login page opens.
                                    clearAccessToken(context)
                                    ReactPageState.launch(context, ReactPage.Login, LinkedHashMap())
                                }
                            } catch (e: Exception) {
                                // A parse failure shows the exception text and neither retries nor
                                // logs out.
                                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG)
                                    .show()
                            }
                        } else {
                            // Non-HTTP errors, such as network failures, are only logged, with no
                            // retry and no logout.
                            Logger.debug("get New Token error : $error")
                        }
                    }
                )
        }

        fun refreshAccessTokenWithListener(
            context: Context,
            refreshToken: String,
            listener: RefreshCallback
        ) {
            createRetrofitService()
            // The listener is kept in the field so disposeRefresh can drop it.
            refreshListener = listener
            Logger.debug("get new token called")

            disposable = retrofit.getAccessTokenByRefresh(
                clientId = "YOUR_CLIENT_ID",
                clientSecret = "YOUR_CLIENT_SECRET",
                refreshToken = refreshToken,
                entityType = "refresh_token"
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { newToken ->
                        Logger.debug("New Token Succeed")
                        saveLoginState(context, newToken)
                        refreshRetryCount = 0
                        // onFinish runs only on a successful response. Retries go through this
                        // function again with the same listener.
                        refreshListener!!.onFinish()
                        Logger.debug("Token Util : on Finish called")
                    },
                    { error ->
                        if (error is HttpException) {
                            val errorResponse = error.response()?.errorBody()
                            val errorBody = errorResponse?.string()

                            try {
                                val json = JsonParser().parse(errorBody).asJsonObject
                                val errorMessage = json.get("error_description").toString()

                                Logger.debug("get New AccessToken error $refreshRetryCount: $errorMessage")

                                if (refreshRetryCount < 3) {
                                    // Each retry passes the same listener on, so onFinish still
                                    // fires if a later attempt succeeds.
                                    refreshAccessTokenWithListener(
                                        context,
                                        getRefreshToken(context),
                                        listener
                                    )
                                    refreshRetryCount++
                                } else {
                                    Toast.makeText(
                                        context,
                                        errorMessage,
                                        Toast.LENGTH_LONG
                                    )
                                        .show()
                                    // onFinish is not called on this give-up path, nor on the
                                    // parse-error and non-HTTP paths, so a caller waiting on it
                                    // only hears about success.
                                    clearAccessToken(context)
                                    ReactPageState.launch(context, ReactPage.Login, LinkedHashMap())
                                }
                            } catch (e: Exception) {
                                Toast.makeText(context, e.toString(), Toast.LENGTH_LONG)
                                    .show()
                            }
                        } else {
                            Logger.debug("get New Token error : $error")
                        }
                    }
                )
        }

        fun disposeRefresh() {
            if (disposable != null) {
                // Disposing cancels the pending response, so neither callback of that request runs
                // afterwards.
                disposable!!.dispose()
            }
            refreshListener = null
        }

        private fun createRetrofitService() {
            // The RxJava 2 call adapter lets service methods return Rx types, and Gson converts
            // the JSON bodies.
            val retrofitClient = Retrofit.Builder()
                .baseUrl("https://remit.example/api/v1/")
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()

            val retrofitService = retrofitClient.create(RetrofitService::class.java)
            retrofit = retrofitService
        }
    }
}
