/*
 * Builds the top bar shown above a screen: a menu area that opens a side drawer, a notification
 * icon with an unread-count badge, a logo that calls ReactPageState.launch with ReactPage.Main,
 * and a language spinner. The saved language list feeds both the spinner adapter and the languages
 * field, so a spinner position indexes straight into that field. On each resume, the icon is shown
 * only when an access token is stored, and in that case the user profile is fetched off the main
 * thread and its alarm count sets the badge once the stream completes. A touch flag separates user
 * picks from programmatic spinner selection. Only user picks of a different code save it, call
 * TranslationLoader, and then refresh the host activity, which is chosen by its class name.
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
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.util.TranslationLoader
import com.welrania.coinshot.view.notification.NotificationActivity
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import com.welrania.coinshot.view.store.StoreMainActivity
import com.welrania.coinshot.view.support.main.SupportNewActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.inject

class BasicTopLogoFragment : Fragment() {

    private val retrofitService: RetrofitService by inject()
    /**
     * Kept so loadUserAlarm can drop an earlier profile request, and so both destroy callbacks can
     * dispose the one still in flight.
     */
    private var alarmSubscription: Disposable? = null
    /**
     * Spinner positions index into this list. It must match the adapter's list in order, which
     * holds because both are read from the same preference in onViewCreated.
     */
    private var languages: MutableList<Language> = mutableListOf()
    /**
     * Assigned in onCreateView, which the lifecycle runs before onResume reads it through
     * updateNotificationIcon.
     */
    private lateinit var imgNoti: ImageView
    private val labelProvider = MessageLoader.Companion

    /**
     * Runs on every return to the screen, so the badge, the menu label and the spinner selection
     * catch up with a login or a language change made elsewhere.
     */
    override fun onResume() {
        super.onResume()
        updateNotificationIcon()

        labelProvider.setMessage(activity!!.applicationContext, "label.menu", requireView().findViewById(R.id.tvMenu))
        TranslationLoader.selectLanguageSpinner(activity!!.applicationContext, requireView().findViewById(R.id.spinnerLang), languages)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        languages = PreferenceKey.LANGUAGE_LIST.getLanguageList(activity!!.applicationContext)

        val spinner = view.findViewById<Spinner>(R.id.spinnerLang)

        val adapter = LanguageSpinnerUrlAdapter(
                activity!!.applicationContext,
                PreferenceKey.LANGUAGE_LIST.getLanguageList(activity!!.applicationContext),
                null
        )
        adapter.setDropDownViewResource(R.layout.item_language_dropdown)
        spinner.adapter = adapter

        // This selection, and the one in onResume, reaches onItemSelected with isSpinnerTouched
        // still false, so neither triggers changeLanguage.
        TranslationLoader.selectLanguageSpinner(activity!!.applicationContext, requireView().findViewById(R.id.spinnerLang), languages)

        // 사용자가 직접 터치해서 고른 경우에만 언어 변경
        var isSpinnerTouched = false
        // Returning false leaves the event to the spinner so its dropdown still opens; the
        // listener only raises the flag.
        spinner.setOnTouchListener { _, _ ->
            isSpinnerTouched = true
            return@setOnTouchListener false
        }

        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Example: the user taps the spinner and picks position 2, so the flag is true and
                // changeLanguage gets languages[2].code. The flag is then cleared, so a later
                // reselect from onResume is ignored.
                if (isSpinnerTouched) {
                    changeLanguage(languages[position].code)
                    Logger.debug("language code : ${languages[position].code}")
                    isSpinnerTouched = false
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                Logger.debug("nothing")
            }
        }
    }

    private fun changeLanguage(code: String) {
        // The class name is captured before the async fetch, so the callback refreshes according
        // to the screen the change started on.
        val className = activity!!.localClassName
        // Picking the language that is already saved does nothing: no save, no TranslationLoader
        // calls, no refresh.
        if (PreferenceKey.LANGUAGE_CODE.getLanguageCode(activity!!.applicationContext) != code) {
            PreferenceKey.LANGUAGE_CODE.saveLanguageCode(activity!!.applicationContext, code)
            TranslationLoader.putUserLanguage(activity!!.applicationContext, retrofitService)
            TranslationLoader.fetchMessagesWithListener(activity!!.applicationContext, code, object : TranslationLoader.Companion.Callback {
                override fun onComplete() {
                    // The callback can arrive after the fragment is detached, in which case
                    // activity is null and the refresh is skipped. Hosts whose name contains
                    // neither substring get no refresh.
                    val activity = activity ?: return
                    if (className.contains("StoreMain")) {
                        (activity as StoreMainActivity).onStart2()
                    } else if (className.contains("SupportNew")) {
                        (activity as SupportNewActivity).replaceFragment()
                    }
                }

            })
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val rootView = inflater.inflate(R.layout.fragment_top_logo, container, false)
        imgNoti = rootView.findViewById(R.id.imgNoti)

        rootView.findViewById<ConstraintLayout>(R.id.layoutMenu).setOnClickListener {
            val className = activity!!.localClassName
            toggleDrawerForScreen(className)
        }

        rootView.findViewById<ImageView>(R.id.imgNoti).setOnClickListener {
            ActivityNavigator.startPageNewTask(activity!!.applicationContext, NotificationActivity::class.java)
        }

        rootView.findViewById<ImageView>(R.id.imgLogo).setOnClickListener {
            ReactPageState.launch(activity!!.applicationContext, ReactPage.Main, mutableMapOf())
        }

        return rootView
    }

    private fun updateNotificationIcon() {
        // An empty stored token hides the icon and skips the profile request, so no badge request
        // is made without a token.
        if (TokenManager.getAccessToken(activity!!.applicationContext) == "") {
            imgNoti.visibility = View.GONE
        } else {
            imgNoti.visibility = View.VISIBLE
            loadUserAlarm()
        }
    }

    private fun toggleDrawerForScreen(className: String) {

        Logger.debug("class name : $className")
        // The else branch returns from the function, so screens other than the two drawer hosts
        // ignore the menu tap.
        val drawerLayout = when {
            className.contains("StoreMain") -> {
                activity!!.findViewById<DrawerLayout>(R.id.storeDrawerLayout)
            }
            className.contains("SupportNew") -> {
                activity!!.findViewById<DrawerLayout>(R.id.supportDrawerLayout)
            }
            else -> {
                return
            }
        }
        // GravityCompat.END opens the drawer from the end edge, which is the right side in
        // left-to-right layouts.
        drawerLayout.openDrawer(GravityCompat.END)
    }

    override fun onDestroyView() {
        // Disposing here keeps the completion callback from calling requireView after the view is
        // gone. The second dispose in onDestroy is harmless because Disposable.dispose is
        // idempotent.
        alarmSubscription?.dispose()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        alarmSubscription?.dispose()
    }

    private fun loadUserAlarm() {
        // Captured by the lambdas: onNext stores the latest count and onComplete acts on it. On
        // error onComplete never runs, so the badge keeps its previous state. Example: an alarm of
        // 3 shows the badge with "3", and 0 hides it.
        var alarm = 0
        // Each call disposes and replaces this field, so only the latest subscription stays active.
        alarmSubscription?.dispose()
        alarmSubscription = retrofitService.getUserProfile()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { data ->
                            alarm = data.alarm
                            Logger.debug("get user alarm : ${data.alarm}")
                        },
                        { error -> Logger.debug("top fragment get user profile error : $error") },
                        {
                            if (alarm > 0) {
                                showAlarmBadge(alarm)
                            } else {
                                hideAlarmBadge()
                            }
                        }
                )
    }

    private fun hideAlarmBadge() {
        requireView().findViewById<ConstraintLayout>(R.id.layoutAlarmBadge).visibility = View.GONE
    }

    private fun showAlarmBadge(alarm: Int) {
        requireView().findViewById<ConstraintLayout>(R.id.layoutAlarmBadge).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvAlarmCount).text = alarm.toString()
    }

}
