/*
 * Fills in a NavigationView's drawer header. The stored access token decides whether the account
 * area shows as logged in or logged out, and each menu row gets its label from MessageLoader. Each
 * row's click is wired to an activity start, a React Native page launch or an MvnoFlowHelper flow.
 * Two network requests are also issued, and their results later overwrite the tvName and tvId text
 * views. Everything runs from bindHeader through stateless companion functions. The synchronous
 * setup and the asynchronous callbacks write to the same header view, and the callbacks are
 * observed on the main thread so they can touch views directly.
 */
package com.welrania.coinshot.view.navigation

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.MvnoGetResponse
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.MvnoFlowHelper
import com.welrania.coinshot.util.SocialLogin
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.mobile.check.MobileCheckMainActivity
import com.welrania.coinshot.view.mobile.info.MobileMyInfoActivity
import com.welrania.coinshot.view.mobile.invite.MobileInviteMainActivity
import com.welrania.coinshot.view.mobile.main.MobileMainActivity
import com.welrania.coinshot.view.mobile.support.faq.MobileSupportFaqActivity
import com.welrania.coinshot.view.mobile.support.main.MobileSupportMainActivity
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import com.welrania.coinshot.view.signup.SignUpActivity
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonParser
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

class NavigationHeaderBinder {
    companion object {
        /**
         * Alias for the MessageLoader object, used to set or append text on header views by
         * message key.
         */
        private val menuTexts = MessageLoader

        /**
         * Binds the first header view of navView, so navView must already have at least one
         * header. The order matters: updateLoginState writes the placeholder login and signup
         * labels synchronously. The profile and Mvno callbacks arrive later on the main thread, so
         * their text replaces those placeholders. Calling this again attaches fresh listeners and
         * issues both requests again.
         */
        fun bindHeader(navView: NavigationView, activity: Activity, retrofitService: RetrofitService) {
            val headerView: View = navView.getHeaderView(0)
            // set login, signup
            updateLoginState(activity, headerView)
            SocialLogin.initialize(activity)
            loadUserProfile(activity, retrofitService, headerView)
            bindMenuLabels(activity, headerView)
            bindMenuClicks(activity, headerView, retrofitService)
            loadMvnoStatus(activity, headerView, retrofitService)
        }

        /**
         * An empty access token counts as logged out: the account block and logout row are hidden,
         * and tvName and tvId become login and signup links. With any other token this only makes
         * the two containers visible and leaves tvName and tvId to loadUserProfile and
         * loadMvnoStatus.
         */
        private fun updateLoginState(activity: Context, headerView: View) {
            val accessToken = TokenManager.getAccessToken(activity)
            if (accessToken == "") {
                // not login
                headerView.findViewById<ConstraintLayout>(R.id.clAccount).visibility = View.GONE
                headerView.findViewById<RelativeLayout>(R.id.rlLogout).visibility = View.GONE
                menuTexts.setMessage(activity, "label.login", headerView.findViewById(R.id.tvName))
                menuTexts.setMessage(activity, "navigationBar.signup", headerView.findViewById(R.id.tvId))
                headerView.findViewById<TextView>(R.id.tvName).setOnClickListener {
                    openLogin(activity, it)
                }
                headerView.findViewById<TextView>(R.id.tvId).setOnClickListener {
                    openSignUp(activity, it)
                }
            } else {
                headerView.findViewById<ConstraintLayout>(R.id.clAccount).visibility = View.VISIBLE
                headerView.findViewById<RelativeLayout>(R.id.rlLogout).visibility = View.VISIBLE
            }
        }

        /**
         * Requests the profile only when a token is stored, so a logged-out header keeps its login
         * label. subscribeOn(io) keeps the request off the main thread, and observeOn(mainThread)
         * delivers both callbacks where the tvName write is allowed.
         */
        private fun loadUserProfile(activity: Context, retrofitService: RetrofitService, headerView: View) {
            if(TokenManager.getAccessToken(activity) != "") {   // login
                retrofitService.getUserProfile()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe({
                        Logger.debug("Nav get user info : $it")
                        headerView.findViewById<TextView>(R.id.tvName).text = it.name
                    }, {
                        Logger.debug("Nav get user info error : $it")
                        // On failure tvName is left as it was, and the error is only logged.
                        handleError(it)
                    })
            }
        }

        /**
         * Rows are matched to message keys by view id, so each key and id pair must stay together
         * when rows are added or renamed.
         */
        private fun bindMenuLabels(activity: Context, headerView: View) {
            // MVNO menu
            menuTexts.setMessage(activity, "mvno.menu.mobileHome", headerView.findViewById(R.id.tvHome))
            menuTexts.setMessage(activity, "mvno.menu.join", headerView.findViewById(R.id.tvJoin))
            menuTexts.setMessage(activity, "mvno.menu.charge", headerView.findViewById(R.id.tvCharge))
            menuTexts.setMessage(activity, "mvno.menu.check", headerView.findViewById(R.id.tvCheck))
            menuTexts.setMessage(activity, "mvno.menu.invite", headerView.findViewById(R.id.tvInvite))
            menuTexts.setMessage(activity, "mvno.menu.myInfo", headerView.findViewById(R.id.tvInfo))
            menuTexts.setMessage(activity, "mvno.menu.faq", headerView.findViewById(R.id.tvFAQ))

            // Support menu
            menuTexts.setMessage(activity, "support.title", headerView.findViewById(R.id.tvSupport))

            // logout menu
            menuTexts.setMessage(activity, "navigationBar.logout", headerView.findViewById(R.id.tvLogout))

            // main page
            menuTexts.setMessage(activity, "mvno.menu.goCoinShotHome", headerView.findViewById(R.id.tvCoinshot))
        }

        /**
         * Attaches one click listener per row. Join and charge go through MvnoFlowHelper with the
         * Retrofit service. rlMainHome and logout open the React Native Main page, with logout
         * adding an isLogout flag. The remaining rows start activities through
         * ActivityNavigator.startPageDefault. Listeners are attached whatever the login state;
         * rlLogout is only hidden when logged out.
         */
        private fun bindMenuClicks(activity: Activity, headerView: View, retrofitService: RetrofitService) {
            // logout
            headerView.findViewById<RelativeLayout>(R.id.rlLogout).setOnClickListener {
                logoutFromMvno(activity, retrofitService, it)
            }

            // MobileMainActivity
            headerView.findViewById<RelativeLayout>(R.id.rlMobileHome).setOnClickListener {
                openMobileMain(activity, it)
            }

            // join
            headerView.findViewById<RelativeLayout>(R.id.rlJoin).setOnClickListener {
                openMvnoJoin(activity, retrofitService, it)
            }

            // charge
            headerView.findViewById<RelativeLayout>(R.id.rlCharge).setOnClickListener {
                openMvnoCharge(activity, retrofitService, it)
            }

            // faq
            headerView.findViewById<RelativeLayout>(R.id.rlFaq).setOnClickListener {
                openFaq(activity, it)
            }

            // check
            headerView.findViewById<RelativeLayout>(R.id.rlCheck).setOnClickListener {
                openCheck(activity, it)
            }

            // invite
            headerView.findViewById<RelativeLayout>(R.id.rlInvite).setOnClickListener {
                openInvite(activity, it)
            }

            // my info
            headerView.findViewById<RelativeLayout>(R.id.rlInfo).setOnClickListener {
                openMyInfo(activity, it)
            }

            //support
            headerView.findViewById<RelativeLayout>(R.id.rlSupport).setOnClickListener {
                openSupport(activity, it)
            }

            headerView.findViewById<RelativeLayout>(R.id.rlMainHome).setOnClickListener {
                openReactNativeMain(activity, it)
            }
        }

        /**
         * Delegates entirely to startLogout, which hands off to the React Native Main page.
         */
        private fun logoutFromMvno(activity: Activity, retrofitService: RetrofitService, view: View) {

            startLogout(activity, retrofitService)
        }

        private fun openMobileMain(activity: Activity, view: View) {
            ActivityNavigator.startPageDefault(activity, MobileMainActivity::class.java)
        }

        private fun openMvnoCharge(activity: Activity, retrofitService: RetrofitService, view: View) {
            MvnoFlowHelper.charge(activity, retrofitService)
        }

        private fun openMvnoJoin(activity: Activity, retrofitService: RetrofitService, view: View) {
            MvnoFlowHelper.join(activity, retrofitService)
        }

        private fun openFaq(activity: Activity, view: View) {
            ActivityNavigator.startPageDefault(activity, MobileSupportFaqActivity::class.java)
        }

        private fun openCheck(activity: Activity, view: View) {
            ActivityNavigator.startPageDefault(activity, MobileCheckMainActivity::class.java)
        }

        private fun openInvite(activity: Activity, view: View) {
            ActivityNavigator.startPageDefault(activity, MobileInviteMainActivity::class.java)
        }

        private fun openMyInfo(activity: Activity, view: View) {
            ActivityNavigator.startPageDefault(activity, MobileMyInfoActivity::class.java)
        }

        private fun openSupport(activity: Activity, view: View) {
            ActivityNavigator.startPageDefault(activity, MobileSupportMainActivity::class.java)
        }

        private fun openReactNativeMain(activity: Activity, view: View) {
            ReactPageState.launch(activity, ReactPage.Main, mutableMapOf())
        }

        /**
         * Makes no network call and touches no token here; it only passes isLogout=true to the
         * React Native Main page.
         */
        private fun startLogout(activity: Context, retrofitService: RetrofitService) {
            // open the React Native main page with the logout flag set
            ReactPageState.launch(activity, ReactPage.Main, mapOf("isLogout" to true))
        }

        /**
         * Login opens the React Native Login page with isMobileLogin=true.
         */
        private fun openLogin(activity: Context, view: View) {
            ReactPageState.launch(activity, ReactPage.Login, mapOf("isMobileLogin" to true))
        }

        /**
         * Signup, unlike login, opens a native activity through startPageNoIntent.
         */
        private fun openSignUp(activity: Context, view: View) {
            ActivityNavigator.startPageNoIntent(activity, SignUpActivity::class.java)
        }

        /**
         * onNext only stores the latest response in json, and the view update waits for
         * onComplete. Under the Rx contract, onComplete does not run after an error, so a failure
         * leaves tvId as it is and only logs. This request runs whether or not a token exists.
         */
        private fun loadMvnoStatus(activity: Context, headerView: View, retrofitService:RetrofitService) {
            var json: MvnoGetResponse? = null
            retrofitService.getMvno()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    json = it
                    Logger.debug("get mvno : $it")
                }, {
                    Logger.debug("get mvno error : $it")
                },{
                    showMvnoStatus(json!!, headerView, activity)
                })
        }

        private fun showMvnoStatus(json: MvnoGetResponse, headerView: View, activity: Context) {
            // Chooses tvId content by status. For "OPEN" it shows "ID : " plus the email, or hides
            // tvId when email is null. Any other status appends the mvno.menu.code message with a
            // space-prefixed verify code: code "4821" passes " 4821", and a missing signup or code
            // passes just " ". This can replace or hide the signup link that updateLoginState set.
            when (json.status) {
                "OPEN" -> {
                    if (json.email == null) {
                        headerView.findViewById<TextView>(R.id.tvId).visibility = View.GONE
                    } else {
                        headerView.findViewById<TextView>(R.id.tvId).text = "ID : " + json.email
                    }
                }
                else -> menuTexts.appendMessage(activity, "mvno.menu.code", headerView.findViewById(R.id.tvId), " " + (json.signup?.franchisee_verify_code ?: ""))
            }
        }

        /**
         * Logs the server's error description for HTTP failures, and the throwable itself
         * otherwise.
         */
        private fun handleError(error: Throwable) {
            // log the error_description of an HTTP error body
            if (error is HttpException) {
                // An OkHttp response body can be read only once, so it is captured here as a
                // string before parsing.
                val errorString: String? = error.response()?.errorBody()?.string()
                try {
                    // Gson's JsonElement.toString() serializes the element, so a string
                    // description is logged with its quotes. A body that cannot be parsed as a
                    // JSON object ends in the catch below instead of propagating.
                    val result = JsonParser().parse(errorString).asJsonObject
                        .get("error_description").toString()
                    Logger.debug("nav error : $result")
                } catch (e: Exception) {
                    Logger.debug("handle error exception : $e")
                }
            } else {
                Logger.debug("nav error : $error")
            }
        }
    }
}
