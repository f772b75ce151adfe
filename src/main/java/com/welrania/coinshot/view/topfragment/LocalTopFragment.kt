/*
 * Drives the top bar of the local transfer screens: a back button, a menu button, an alarm icon
 * with a count banner, and a language spinner. A selection made by touching the spinner saves the
 * new language code, sends it to the server and reloads translated messages. Each resume
 * re-applies the translated labels and resyncs the spinner to the stored language. When an access
 * token exists, it also fetches the user profile to show or hide the alarm banner. One
 * subscription field holds the profile request, so each new request disposes the previous one and
 * onDestroy disposes the last.
 */
package com.welrania.coinshot.view.topfragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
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
import com.welrania.coinshot.view.local.amount.InputAmountActivity
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_local_top.*
import kotlinx.android.synthetic.main.fragment_local_top.view.*
import org.koin.android.ext.android.inject

class LocalTopFragment : Fragment() {

    private var disposable: Disposable? = null

    private val retrofitService: RetrofitService by inject()

    /**
     * Spinner positions in onItemSelected index this list directly, so it must match the order of
     * the adapter's list.
     */
    private var languages: List<Language> = mutableListOf()

    private val translator = MessageLoader

    /**
     * Returns early when the code equals the stored one. After the messages are fetched, onStart2
     * runs only if the host activity's class name contains "InputAmount". The name is captured
     * before the async call.
     */
    private fun setLanguage(code: String) {
        val activity = activity!!
        val localClassName = activity.localClassName

        val preferenceKey = PreferenceKey.LANGUAGE_CODE
        if (preferenceKey.getLanguageCode(activity!!.applicationContext)!= code) {
            preferenceKey.saveLanguageCode(activity!!.applicationContext, code)
            TranslationLoader.putUserLanguage(activity!!.applicationContext,retrofitService)
            TranslationLoader.fetchMessagesWithListener(activity!!.applicationContext,code, object:TranslationLoader.Companion.Callback{
                override fun onComplete() {
                    if(localClassName.contains("InputAmount")){
                        (this@LocalTopFragment.activity as? InputAmountActivity)?.onStart2()
                    }
                }
            })
        }
    }

    /**
     * onViewCreated has already filled languages by now, so the spinner can be reselected here to
     * the stored code.
     */
    override fun onResume() {
        super.onResume()

        updateAlarmIcon()
        translator.setTranslatedText(activity!!.applicationContext, "domestic.localTransfer", tvLocalTransfer)
        translator.setTranslatedText(activity!!.applicationContext, "label.menu", tvMenu)
        TranslationLoader.selectLanguageSpinner(activity!!.applicationContext, spinnerLang, languages)
    }

    /**
     * An empty access token means no signed-in user, so the icon is hidden and no profile request
     * is made.
     */
    private fun updateAlarmIcon() {
        if (TokenManager.getAccessToken(activity!!.applicationContext) == "") {
            ib_alarm.visibility = View.GONE
        } else {
            ib_alarm.visibility = View.VISIBLE
            getAlarmCount()
        }
    }

    private fun openDrawerForScreen(className: String) {
        if (className.contains("InputAmount")) {
            activity!!.findViewById<DrawerLayout>(R.id.drawer_layout36).openDrawer(Gravity.END)
        }
    }

    /**
     * The lambdas share the local alarm: onNext stores the value and onComplete acts on it. On
     * error onComplete never runs, so the banner keeps its previous state.
     */
    private fun getAlarmCount(){
        var alarm = 0

        // Replaced on each resume after the previous one is disposed, so onDestroy reaches the only
        // one still running.
        disposable?.dispose()
        disposable = retrofitService.getUserProfile().observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ userProfile ->
                    alarm = userProfile.alarm
                    Logger.debug("get user alarm : " + userProfile.alarm)
                },
                { error -> Logger.debug("top fragment get user profile error : $error") },
                {
                    // For example, alarm 3 shows the banner with the text "3", while 0 hides it.
                    if (alarm > 0) {
                        showAlarmCount(alarm)
                    } else {
                        hideAlarmBanner()
                    }
                }
            )
    }

    private fun hideAlarmBanner() {
        cl_newAlarmBanner.visibility = View.GONE
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupLanguageSpinner(view: View) {
        // Assigned before selectLanguageSpinner and the listeners run, both of which rely on this
        // list.
        languages = PreferenceKey.LANGUAGE_LIST.getLanguageList(activity!!.applicationContext)


        view.spinnerLang.adapter = LanguageSpinnerUrlAdapter(activity!!.applicationContext, PreferenceKey.LANGUAGE_LIST.getLanguageList(activity!!.applicationContext), null)
        TranslationLoader.selectLanguageSpinner(activity!!.applicationContext, spinnerLang, languages)

        setSpinnerListeners()
    }

    private fun showAlarmCount(alarmCount: Int) {
        cl_newAlarmBanner.visibility = View.VISIBLE
        tv_alarmCount.text = alarmCount.toString()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setSpinnerListeners() {
        // Only selections made by touching the spinner change the language
        var isSpinnerTouched = false
        // Returning false leaves the touch unconsumed, so the spinner still opens its dropdown as
        // usual.
        spinnerLang.setOnTouchListener { _: View, _: MotionEvent ->
            isSpinnerTouched = true

            false
        }
        spinnerLang.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Programmatic selections, such as the one made by selectLanguageSpinner in
                // onResume, also call onItemSelected. The flag filters them out, and clearing it
                // limits each touch to one language change.
                if (isSpinnerTouched) {
                    setLanguage(languages[position].code)

                    Logger.debug("language code : ${languages[position].code}")

                    isSpinnerTouched = false
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                Logger.debug("nothing")
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupLanguageSpinner(view)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_local_top, container, false)

        // Back closes the whole host activity, not just this fragment.
        view.fl_localTopBack.setOnClickListener {
            activity!!.finish()
        }

        // The end drawer opens only on screens whose activity class name contains "InputAmount".
        // On any other screen the click does nothing.
        view.cl_labelMenu.setOnClickListener {
            val activity = activity!!
            val className = activity.localClassName
            openDrawerForScreen(className)
        }

        view.ib_alarm.setOnClickListener {
            ReactPageState.launch(activity!!.applicationContext, ReactPage.Notification, linkedMapOf<String, Any>())
        }

        return view
    }

    override fun onDestroy() {
        super.onDestroy()

        // Stops a profile request still in flight, so its callbacks cannot touch views after the
        // fragment is destroyed.
        disposable?.dispose()
    }
}
