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
import com.welrania.coinshot.ViewIds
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
import k.a.m.b
import org.koin.android.ext.android.inject

class MobileTopLogoWhiteFragment: Fragment() {
    private val retrofitService:RetrofitService by inject()
    private var languages = mutableListOf<Language>()
    private var disposable: b? = null
    init {
        // Touches the companion so MessageLoader gets initialized
        MessageLoader
    }
    @SuppressLint("CheckResult")
    @SuppressWarnings("deprecation")
    private fun changeLanguage(languageCode:String){
        // Captured before the asynchronous fetch, so the callback checks the page where the change
        // started.
        val callerPage = i()!!.localClassName

        val currentLanguageCode = PreferenceKey.LANGUAGE_CODE.getLanguageCode(i()!!.applicationContext)

        // 사용자가 같은 값을 선택한 경우, 추가 작업이 필요하지 않음
        if (currentLanguageCode == languageCode) {
          return
        }

        // Stored before the server update and the message fetch start.
        PreferenceKey.LANGUAGE_CODE.saveLanguageCode(i()!!.applicationContext, languageCode)

        TranslationLoader.putUserLanguage(i()!!.applicationContext, retrofitService)

        TranslationLoader.fetchMessagesWithListener(i()!!.applicationContext, languageCode, object :
          TranslationLoader.Companion.Callback{
          override fun onComplete() {
            // Only the main page is refreshed; the cast is reached only when its name matches.
            if(callerPage.contains("MobileMain")){
              (i() as MobileMainActivity).onStart2()
            }
          }
        })
    }

    private fun refreshAlarmBadge() {
        // An empty access token means no signed-in user: hide the icon and make no profile
        // request.
        if (TokenManager.getAccessToken(i()!!.applicationContext) == "") {
            U()!!.findViewById<ImageView>(ViewIds.notificationIcon).visibility = View.GONE
        } else {
            U()!!.findViewById<ImageView>(ViewIds.notificationIcon).visibility = View.VISIBLE
            fetchUserProfile()
        }
    }

    private fun closeDrawerIfMain(callerPage:String) {
        if (callerPage.contains("MobileMain")) {
            i()!!.findViewById<DrawerLayout>(ViewIds.drawerLayout).J(GravityCompat.END)
        }
    }

    private fun fetchUserProfile() {
        // Set by the first handler and read by the last; if the first never runs it stays 0 and
        // the badge is hidden.
        var alarmCount = 0
        disposable = retrofitService.getUserProfile()
            .n(k.a.l.b.a.a())
            .y(k.a.r.a.a())
            .v({
                alarmCount = it.alarm
                Logger.log("get user alarm : " + it.alarm)
            }, {
                Logger.log("top fragment get user profile error : " + it)
            }) {
                // Zero or negative counts hide the badge.
                if (alarmCount > 0) {
                    showAlarmCount(alarmCount)
                } else {
                    hideAlarmBadge()
                }
            }
    }

    private fun hideAlarmBadge() {
        U()!!.findViewById<ConstraintLayout>(ViewIds.alarmBadgeLayout).visibility = View.GONE
    }

    private fun showAlarmCount(count:Int) {
        U()!!.findViewById<ConstraintLayout>(ViewIds.alarmBadgeLayout).visibility = View.VISIBLE
        U()!!.findViewById<TextView>(ViewIds.alarmCountText).text = count.toString()
    }

    override fun O0() {
        super.O0()
        refreshAlarmBadge()
        // Re-syncs the spinner to the stored language; the touch flag is false, so no language
        // change follows.
        TranslationLoader.selectLanguageSpinner(i()!!.applicationContext, U()!!.findViewById<Spinner>(
            ViewIds.spinnerLang
        ), languages)
    }

    private fun setupSpinnerListeners() {
        // Spinners also report a selection when it is set from code (adapter attach,
        // selectLanguageSpinner), so only a selection that follows a real touch may change the
        // language.
        var isSpinnerTouched = false

        U()!!.findViewById<Spinner>(ViewIds.spinnerLang).setOnTouchListener { _, _ ->
            isSpinnerTouched = true
            // Returning false leaves the touch unconsumed, so the spinner still opens its
            // dropdown.
            false
        }

        U()!!.findViewById<Spinner>(ViewIds.spinnerLang).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                if (isSpinnerTouched) {
                    // languages must stay in the same order as the adapter's list, since the
                    // position indexes into it.
                    changeLanguage(languages[position].code)
                    Logger.log("language code : " + languages[position].code)
                    // Reset so a later selection set from code is not mistaken for a user choice.
                    isSpinnerTouched = false // 플래그 리셋
                }

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                Logger.log("nothing")
            }
        }
    }

    private fun setupLanguageSpinner(view: View) {
            languages =
                PreferenceKey.LANGUAGE_LIST.getLanguageList(i()!!.applicationContext)

        // Reads the same preference as languages, so adapter positions line up with the list.
        view.findViewById<Spinner>(ViewIds.spinnerLang).adapter =
            LanguageSpinnerAdapter(
                i()!!.applicationContext,
                PreferenceKey.LANGUAGE_LIST.getLanguageList(i()!!.applicationContext),
                "white")
        // Runs before the listeners are attached and while the touch flag is false, so it never
        // triggers changeLanguage.
        TranslationLoader.selectLanguageSpinner(i()!!.applicationContext, U()!!.findViewById<Spinner>(
            ViewIds.spinnerLang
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
        view.findViewById<ConstraintLayout>(ViewIds.menuLayout).setOnClickListener {
            closeDrawerIfMain(i()!!.localClassName)
        }

        view.findViewById<ImageView>(ViewIds.notificationIcon).setOnClickListener {
            ReactPageState.launch(i()!!.applicationContext, ReactPage.Notification, mutableMapOf())
        }

        return view
    }

    override fun A0() {
        super.A0()
    }

    @SuppressLint("CheckResult")
    override fun y0() {
        super.y0()
        disposable?.c()
    }
}
