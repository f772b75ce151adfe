/*
 * Builds a top bar with a menu button, a notification bell with an unread-count badge, and a
 * language spinner. onCreateView wires the menu and bell clicks, onViewCreated fills the spinner,
 * and onResume reselects the saved language and refreshes the badge. A user's spinner pick goes
 * through changeLanguage, which saves the code, sends it through TranslationLoader and, on a
 * MobileMain page, calls onStart2 once messages are fetched. One disposable holds the profile
 * request; it is disposed before each new request and when the view or fragment is destroyed.
 */
package com.welrania.coinshot.view.topfragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.welrania.coinshot.R
import com.welrania.coinshot.data.Language
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.util.TranslationLoader
import com.welrania.coinshot.view.mobile.main.MobileMainActivity
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.inject

class MobileTopLogoWhiteFragment: Fragment() {
    private val retrofitService:RetrofitService by inject()
    /**
     * Filled in setupLanguageSpinner. Spinner positions index into it, so it must match the list
     * the adapter shows.
     */
    private var languages = mutableListOf<Language>()
    /**
     * Holds only the latest profile request.
     */
    private var disposable: Disposable? = null
    init {
        // Touches the companion so MessageLoader gets initialized
        MessageLoader
    }
    @SuppressLint("CheckResult")
    @SuppressWarnings("deprecation")
    private fun changeLanguage(languageCode:String){
        // Read before the asynchronous fetch, so onComplete tests the page that made the change.
        val callerPage = activity!!.localClassName

        val currentLanguageCode = PreferenceKey.LANGUAGE_CODE.getLanguageCode(activity!!.applicationContext)

        // 사용자가 같은 값을 선택한 경우, 추가 작업이 필요하지 않음
        if (currentLanguageCode == languageCode) {
          return
        }

        // Reached only after the equality check, so picking the current language writes nothing
        // and fetches nothing.
        PreferenceKey.LANGUAGE_CODE.saveLanguageCode(activity!!.applicationContext, languageCode)

        TranslationLoader.putUserLanguage(activity!!.applicationContext, retrofitService)

        TranslationLoader.fetchMessagesWithListener(activity!!.applicationContext, languageCode, object :
          TranslationLoader.Companion.Callback{
          override fun onComplete() {
            // Only a caller whose class name contains MobileMain is refreshed. The as? cast yields
            // null and skips the call if the fragment no longer has a MobileMainActivity.
            if(callerPage.contains("MobileMain")){
              (activity as? MobileMainActivity)?.onStart2()
            }
          }
        })
    }

    private fun refreshAlarmBadge() {
        // If the access token equals the empty string, the bell is hidden and no profile request
        // is sent. Otherwise the bell shows and the count is fetched.
        if (TokenManager.getAccessToken(activity!!.applicationContext) == "") {
            view!!.findViewById<ImageView>(R.id.notificationIcon).visibility = View.GONE
        } else {
            view!!.findViewById<ImageView>(R.id.notificationIcon).visibility = View.VISIBLE
            fetchUserProfile()
        }
    }

    private fun closeDrawerIfMain(callerPage:String) {
        if (callerPage.contains("MobileMain")) {
            // Opens the host's drawer from the end edge. Pages whose class name lacks MobileMain
            // do nothing.
            activity!!.findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(GravityCompat.END)
        }
    }

    private fun fetchUserProfile() {
        // Set in onNext and read in onComplete, so the badge changes only when the stream
        // completes. For example, alarm 3 shows "3" and alarm 0 hides the badge. On error the
        // completion lambda does not run, so the badge keeps its previous state.
        var alarmCount = 0
        // Disposing first keeps repeated onResume calls from leaving two requests writing to the
        // badge.
        disposable?.dispose()
        disposable = retrofitService.getUserProfile()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                alarmCount = it.alarm
                Logger.debug("get user alarm : " + it.alarm)
            }, {
                Logger.debug("top fragment get user profile error : " + it)
            }) {
                if (alarmCount > 0) {
                    showAlarmCount(alarmCount)
                } else {
                    hideAlarmBadge()
                }
            }
    }

    private fun hideAlarmBadge() {
        view!!.findViewById<ConstraintLayout>(R.id.alarmBadgeLayout).visibility = View.GONE
    }

    private fun showAlarmCount(count:Int) {
        view!!.findViewById<ConstraintLayout>(R.id.alarmBadgeLayout).visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.alarmCountText).text = count.toString()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from the notification page that the bell
        // opens.
        refreshAlarmBadge()
        TranslationLoader.selectLanguageSpinner(activity!!.applicationContext, view!!.findViewById<Spinner>(
            R.id.spinnerLang
        ), languages)
    }

    private fun setupSpinnerListeners() {
        // Shared by both listeners. It ignores selection events caused by code, such as setting
        // the adapter or selectLanguageSpinner, so only a touch leads to changeLanguage.
        var isSpinnerTouched = false

        view!!.findViewById<Spinner>(R.id.spinnerLang).setOnTouchListener { _, _ ->
            isSpinnerTouched = true
            // Returning false leaves the touch unconsumed, so the spinner still opens.
            false
        }

        view!!.findViewById<Spinner>(R.id.spinnerLang).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                if (isSpinnerTouched) {
                    changeLanguage(languages[position].code)
                    Logger.debug("language code : " + languages[position].code)
                    isSpinnerTouched = false // 플래그 리셋
                }

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                Logger.debug("nothing")
            }
        }
    }

    private fun setupLanguageSpinner(view: View) {
            languages =
                PreferenceKey.LANGUAGE_LIST.getLanguageList(activity!!.applicationContext)

        // The list is read again here, separately from the read above. Positions line up only
        // while both reads return the same order.
        view.findViewById<Spinner>(R.id.spinnerLang).adapter =
            LanguageSpinnerUrlAdapter(
                activity!!.applicationContext,
                PreferenceKey.LANGUAGE_LIST.getLanguageList(activity!!.applicationContext),
                "white")
        // Runs before the listeners are attached. Any selection event it triggers later is also
        // filtered out by the touch flag.
        TranslationLoader.selectLanguageSpinner(activity!!.applicationContext, view!!.findViewById<Spinner>(
            R.id.spinnerLang
        ), languages)

        setupSpinnerListeners()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupLanguageSpinner(view)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_mobile_top_white_logo, container, false)
        view.findViewById<ConstraintLayout>(R.id.menuLayout).setOnClickListener {
            closeDrawerIfMain(activity!!.localClassName)
        }

        view.findViewById<ImageView>(R.id.notificationIcon).setOnClickListener {
            // Opens the Notification page with an empty parameter map.
            ReactPageState.launch(activity!!.applicationContext, ReactPage.Notification, mutableMapOf())
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops a pending request, so its completion lambda does not reach view!! after the view
        // is gone.
        disposable?.dispose()
    }

    @SuppressLint("CheckResult")
    override fun onDestroy() {
        super.onDestroy()
        // Repeats the dispose for the fragment's own end. Disposing an already disposed request
        // has no further effect.
        disposable?.dispose()
    }
}
