/*
 * Renders the top bar for the mobile join screens and drives its three controls: back finishes the
 * host activity, menu opens the end drawer chosen by the host's class name, and the bell opens the
 * React notification page. After the view is created, a language spinner is filled from the stored
 * language list, and only touch-started selections reach changeLanguage. changeLanguage saves the
 * code, pushes it, refetches messages and then calls onStart2 on the host. On each resume the bell
 * is shown or hidden by access token, and for signed-in users a profile request sets the alarm
 * badge. One shared disposable holds that request and is disposed on view and fragment teardown.
 */
package com.welrania.coinshot.view.topfragment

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
import com.welrania.coinshot.view.mobile.join.confirm.page1.MobileJoinApplicationConfirm1Activity
import com.welrania.coinshot.view.mobile.join.confirm.page2.MobileJoinApplicationConfirm2Activity
import com.welrania.coinshot.view.mobile.join.info.basicinfo.MobileJoinBasicInfoActivity
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.inject

class MobileTopWhiteFragment : Fragment() {
    /**
     * Holds only the latest profile subscription; loadUserProfile, onDestroyView and onDestroy all
     * dispose it.
     */
    private var disposable: Disposable? = null
    private val retrofitService: RetrofitService by inject()
    /**
     * Spinner positions index straight into this list, so it must have the same order as the list
     * given to the adapter.
     */
    private var languages: List<Language> = ArrayList()

    init {
        // Touches MessageLoader's companion when the fragment is created
        MessageLoader.Companion
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_mobile_top_white, container, false)
        view.findViewById<ConstraintLayout>(R.id.backButton).setOnClickListener {
            activity!!.finish()
        }
        view.findViewById<ConstraintLayout>(R.id.menuButton).setOnClickListener {
            // The host's class name decides which drawer id is looked up; hosts matching none of
            // the three names open no drawer.
            openDrawerFor(activity!!.localClassName)
        }
        view.findViewById<ImageView>(R.id.notificationIcon).setOnClickListener {
            // Opens the notification page with an empty parameter map.
            ReactPageState.launch(
                activity!!.applicationContext,
                ReactPage.Notification,
                mutableMapOf()
            );
        }
        return view
    }

    /**
     * Does nothing when the code equals the saved one, so picking the current language again sends
     * no requests.
     */
    private fun changeLanguage(code: String) {
        // Captured before the asynchronous fetch so the callback can choose which host screen to
        // refresh.
        val currentClassName = activity!!.localClassName
        if (PreferenceKey.LANGUAGE_CODE.getLanguageCode(activity!!.applicationContext) != code) {

            // putUserLanguage is given no code, only the context, so the new code is stored before
            // it runs.
            PreferenceKey.LANGUAGE_CODE.saveLanguageCode(activity!!.applicationContext, code)

            TranslationLoader.putUserLanguage(activity!!.applicationContext, retrofitService)
            TranslationLoader.fetchMessagesWithListener(
                activity!!.applicationContext,
                code,
                object : TranslationLoader.Companion.Callback {
                    override fun onComplete() {
                        // Null once the user has left the screen; nothing is left to refresh.
                        if (activity == null) return
                        // Matched by substring and then cast; a host whose name matches none of
                        // these gets no onStart2 refresh.
                        if (currentClassName.contains("MobileJoinBasicInfoActivity")) {
                            (activity as MobileJoinBasicInfoActivity).onStart2()
                        } else if (currentClassName.contains("MobileJoinApplicationConfirm1")) {
                            (activity as MobileJoinApplicationConfirm1Activity).onStart2()
                        } else if (currentClassName.contains("MobileJoinApplicationConfirm2")) {
                            (activity as MobileJoinApplicationConfirm2Activity).onStart2()
                        }
                    }
                })
        }
    }

    private fun updateProfileIcon() {
        val token = TokenManager.getAccessToken(activity!!.applicationContext)
        // An empty token is treated as signed out: the bell is hidden and no profile request is
        // made.
        if (token == "") {
            requireView().findViewById<ImageView>(R.id.notificationIcon)
                .visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.notificationIcon)
                .visibility = View.VISIBLE
            loadUserProfile()
        }
    }

    private fun openDrawerFor(className: String) {
        if (className.contains("MobileJoinBasicInfoActivity")) {
            val drawerLayout = activity!!.findViewById<DrawerLayout>(R.id.basicInfoDrawer)
            drawerLayout.openDrawer(GravityCompat.END)
        } else if (className.contains("MobileJoinApplicationConfirm1")) {
            val drawerLayout = activity!!.findViewById<DrawerLayout>(R.id.confirm1Drawer)
            drawerLayout.openDrawer(GravityCompat.END)
        } else if (className.contains("MobileJoinApplicationConfirm2")) {
            val drawerLayout = activity!!.findViewById<DrawerLayout>(R.id.confirm2Drawer)
            drawerLayout.openDrawer(GravityCompat.END)
        }
        TranslationLoader.putUserLanguage(activity!!.applicationContext, retrofitService)
    }

    private fun loadUserProfile() {
        // Set in onNext and read in onComplete; on error onComplete never runs, so the badge keeps
        // its previous state.
        var alarm = 0
        // Each call disposes and replaces disposable, so only the latest profile request is held.
        disposable?.dispose()
        disposable = retrofitService.getUserProfile()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                alarm = it.alarm
                Logger.debug("get user alarm : " + it.alarm)
            }, {
                Logger.debug("top fragment get user profile error : $it")
            }, {
                // For example, alarm 3 shows the badge with "3"; alarm 0 hides it.
                if (alarm > 0) {
                    showAlarmBadge(alarm)
                } else {
                    hideAlarmBadge()
                }
            })
    }

    private fun hideAlarmBadge() {
        requireView().findViewById<ConstraintLayout>(R.id.alarmBadge).visibility = View.GONE
    }

    private fun setupLanguageSpinner(view: View) {
        languages = PreferenceKey.LANGUAGE_LIST.getLanguageList(activity!!.applicationContext)
        val languageSpinner = view.findViewById<Spinner>(R.id.spinnerLang)
        // The same preference is read a second time here for the adapter.
        val list = PreferenceKey.LANGUAGE_LIST.getLanguageList(activity!!.applicationContext)
        languageSpinner.adapter =
            LanguageSpinnerUrlAdapter(activity!!.applicationContext, list, "white")
        // Runs after the adapter is set so there are items to select.
        TranslationLoader.selectLanguageSpinner(activity!!.applicationContext, languageSpinner, languages)
        setupSpinnerListeners()
    }

    private fun showAlarmBadge(alarm: Int) {
        requireView().findViewById<ConstraintLayout>(R.id.alarmBadge).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.alarmCount).text = alarm.toString()
    }

    private fun setupSpinnerListeners() {
        // Shared by both listeners below; onItemSelected also fires for selections made in code,
        // such as the first layout or selectLanguageSpinner, and this flag lets only user touches
        // change the language.
        var isSpinnerTouched = false
        val languageSpinner = requireView().findViewById<Spinner>(R.id.spinnerLang)

        languageSpinner.setOnTouchListener { _, _ ->
            isSpinnerTouched = true
            // Returning false leaves the touch to the spinner, so its dropdown still opens.
            false
        }

        languageSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                if (isSpinnerTouched) {
                    changeLanguage(languages[position].code)
                    Logger.debug("language code : " + languages[position].code)
                    // Reset so the next selection made in code is ignored again.
                    isSpinnerTouched = false
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                Logger.debug("nothing")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the bell and badge follow sign-in changes made on other
        // screens.
        updateProfileIcon()
        val languageSpinner = requireView()
            .findViewById<Spinner>(R.id.spinnerLang)
        // Re-runs selectLanguageSpinner with the same list; any selection it triggers is filtered
        // out by the touch guard.
        TranslationLoader.selectLanguageSpinner(activity!!.applicationContext, languageSpinner, languages)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupLanguageSpinner(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The profile callbacks call requireView, which would throw once the view is gone, so the
        // request is cancelled here.
        disposable?.dispose()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing a second time after onDestroyView has no further effect in RxJava.
        disposable?.dispose()
    }
}
