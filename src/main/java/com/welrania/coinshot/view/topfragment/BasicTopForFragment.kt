/*
 * Runs the app's top bar: a back button, a menu entry, a notification bell with an unread count,
 * and a language spinner. onCreateView wires the click handlers. onViewCreated fills the spinner
 * from the stored language list and adds a listener that reacts only to selections made by touch.
 * Each onResume reapplies the translated menu label, shows or hides the bell based on the stored
 * access token, fetches the alarm count, and reselects the spinner. The languages list and the
 * disposable are shared between these lifecycle steps.
 */
package com.welrania.coinshot.view.topfragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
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
import com.welrania.coinshot.view.profile.account.ProfileManageAccountActivity
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.get

class BasicTopForFragment : Fragment() {

    /**
     * Filled in setupLanguageSpinner; onItemSelected uses spinner positions as indexes into this
     * list, so its order must match the adapter's list.
     */
    private var languages = listOf<Language>()
    private val labelTranslator = MessageLoader.Companion

    /**
     * Resolved from Koin on first access only, then cached; SYNCHRONIZED makes concurrent first
     * accesses share one instance.
     */
    private val retrofitServiceLazy: Lazy<RetrofitService> =
        lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            get<RetrofitService>()
        }

    // Get retrofit service only when you need it.
    private val retrofitService: RetrofitService
        get() = retrofitServiceLazy.value

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_top, container, false)
        // Hands the tap to the host activity's own back handling.
        rootView.findViewById<FrameLayout>(R.id.layoutBack).setOnClickListener {
            requireActivity().onBackPressed()
        }
        rootView.findViewById<TextView>(R.id.tvMenu).setOnClickListener {
            // Both menu views call the same check, so a tap opens the drawer only on a
            // ProfileManageAccount screen and does nothing on other hosts.
            openDrawerIfManageAccount(requireActivity().localClassName)
        }
        rootView.findViewById<ImageView>(R.id.ivMenu).setOnClickListener {
            openDrawerIfManageAccount(requireActivity().localClassName)

        }
        rootView.findViewById<ImageView>(R.id.ivNotification).setOnClickListener {
            // Opens the React notification page with no extra parameters, using the application
            // context.
            ReactPageState.launch(
                requireActivity().applicationContext,
                ReactPage.Notification,
                LinkedHashMap()
            )
        }
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupLanguageSpinner(view)
    }

    override fun onResume() {
        super.onResume()
        val context = requireActivity().applicationContext
        // Done on every resume rather than once, so a screen the user returns to shows the current
        // translation and login state.
        labelTranslator.setMessage(
            context, "label.menu", requireView().findViewById<TextView>(
                R.id.tvMenu
            )
        )
        updateAccountIcon()

        val appContext = requireActivity().applicationContext
        val languageSpinner = requireView().findViewById<Spinner>(R.id.spinnerLang)
        // Needs languages to be loaded already; onViewCreated runs before onResume, so it is.
        TranslationLoader.selectLanguageSpinner(appContext, languageSpinner, languages)
    }

    private fun setupLanguageSpinner(rootView: View) {
        languages = PreferenceKey.LANGUAGE_LIST.getLanguageList(requireActivity().applicationContext)
        var languageSpinner = rootView.findViewById<Spinner>(R.id.spinnerLang)
        languageSpinner.adapter = LanguageSpinnerUrlAdapter(
            requireActivity().applicationContext,
            PreferenceKey.LANGUAGE_LIST.getLanguageList(requireActivity().applicationContext),
            null
        )

        // requireView is usable here because onViewCreated runs after onCreateView has returned
        // the root view.
        TranslationLoader.selectLanguageSpinner(
            context = requireActivity().applicationContext,
            spinner = requireView().findViewById<Spinner>(R.id.spinnerLang),
            languageList = languages
        )

        // Installed after the initial programmatic selection; the touch flag keeps that selection
        // and later ones from changing the language.
        setupSpinnerTouchListener()
    }

    private fun updateAccountIcon() {
        val context: Context = requireActivity().applicationContext
        val token = TokenManager.getAccessToken(context = context)
        // An empty token means no login: the bell is hidden and no profile request is made.
        if (token == "") {
            requireView().findViewById<ImageView>(R.id.ivNotification).visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.ivNotification).visibility = View.VISIBLE
            loadUserAlarm()
        }
    }

    private fun openDrawerIfManageAccount(localClassName: String) {
        if (localClassName.contains("ProfileManageAccount")) {
            val drawerLayout = requireActivity().findViewById<DrawerLayout>(R.id.drawerLayout)
            drawerLayout.openDrawer(GravityCompat.END)
        }
    }

    private var disposable: Disposable? = null

    /**
     * alarm is set in onNext but only acted on in onComplete. On error neither branch runs, so the
     * badge keeps its previous state. For example, alarm 3 shows "3", and alarm 0 hides the badge.
     */
    private fun loadUserAlarm() {
        var alarm = 0
        // Cancels the previous request so repeated resumes don't stack up callbacks.
        disposable?.dispose()
        // The request runs on the io scheduler, and results are delivered on the main thread
        // because the callbacks change views.
        disposable = retrofitService!!.getUserProfile()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                alarm = it.alarm
                Logger.debug("get user alarm : ${it.alarm}")
            }, {
                Logger.debug("top fragment get user profile error : $it")
            }, {
                if (alarm > 0) {
                    showAlarmCount(alarm)
                } else {
                    hideAlarmCount()
                }
            })

    }

    /**
     * Hides the whole badge container, not just the count text.
     */
    private fun hideAlarmCount() {
        requireView().findViewById<ConstraintLayout>(R.id.layoutAlarm).visibility = View.GONE
    }

    private fun showAlarmCount(alarmCount: Int) {
        requireView().findViewById<ConstraintLayout>(R.id.layoutAlarm).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvAlarmCount).text = alarmCount.toString()
    }

    /**
     * isSpinnerTouched is a local that both listeners capture. The touch listener returns false,
     * so the spinner still handles the touch and opens its dropdown. Only a selection that follows
     * a touch changes the language.
     */
    private fun setupSpinnerTouchListener() {
        var isSpinnerTouched = false

        requireView().findViewById<Spinner>(R.id.spinnerLang).setOnTouchListener { _, _ ->
            isSpinnerTouched = true
            false
        }

        requireView().findViewById<Spinner>(R.id.spinnerLang).onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                // implement onItemSelected and onNothingSelected method from
                // AdapterView.OnItemSelectedListener interface
                override fun onItemSelected(
                    p0: AdapterView<*>?, p1: View?,
                    position: Int, id: Long
                ) {
                    if (isSpinnerTouched) {
                        // position indexes languages, which must line up with the adapter's items.
                        changeLanguage(languages[position].code)
                        Logger.debug("language code : ${languages[position].code}")
                        // Reset so that a later programmatic selection is ignored until the next
                        // touch.
                        isSpinnerTouched = false
                    }
                }

                override fun onNothingSelected(p0: AdapterView<*>?) {
                    Logger.debug("nothing")
                }
            }
    }

    private fun changeLanguage(code: String) {
        // Captured before the asynchronous fetch, so the callback checks the activity that was
        // active when the change started.
        val managingActivityName = requireActivity().localClassName
        // Reselecting the current language does nothing: nothing is saved, sent to the server, or
        // fetched.
        if (PreferenceKey.LANGUAGE_CODE.getLanguageCode(requireActivity().applicationContext) != code) {
            PreferenceKey.LANGUAGE_CODE.saveLanguageCode(requireActivity().applicationContext, code)
            TranslationLoader.putUserLanguage(requireActivity().applicationContext, retrofitService)
            TranslationLoader.fetchMessagesWithListener(
                requireActivity().applicationContext,
                code,
                object : TranslationLoader.Companion.Callback {
                    // The as? cast yields null if the fragment is detached or hosted elsewhere,
                    // and in that case the navigation is not reset.
                    override fun onComplete() {
                        if (managingActivityName.contains("ProfileManageAccount")) {
                            (activity as? ProfileManageAccountActivity)?.resetNavigation()
                        }
                    }

                })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any profile request still pending, so its callbacks don't run after the fragment
        // is gone.
        disposable?.dispose()
    }

}
