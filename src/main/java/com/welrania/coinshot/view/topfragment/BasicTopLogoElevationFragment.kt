/*
 * Builds the top bar with the logo, the notification icon, the OTC icon and a language spinner,
 * and handles taps on each. Tapping the bar opens a drawer in the host activity. Choosing a
 * language by touch saves the code and fetches messages, then refreshes the host screen. Both the
 * drawer and the refresh pick the host screen with the same chain of checks on its localClassName.
 * On each resume the fragment shows or hides the notification icon based on the stored access
 * token, requests the alarm count for the badge, and cancels that request in onStop.
 */
package com.welrania.coinshot.view.topfragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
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
import com.welrania.coinshot.view.login.LoginActivity
import com.welrania.coinshot.view.login.findaccount.FindAccountActivity
import com.welrania.coinshot.view.login.findpwd.PasswordResetSelectActivity
import com.welrania.coinshot.view.login.findpwd.email.FindPwdEmailActivity
import com.welrania.coinshot.view.login.findpwd.id.FindPwdIdActivity
import com.welrania.coinshot.view.login.findpwd.phone.FindPwdPhoneActivity
import com.welrania.coinshot.view.main.MainActivity
import com.welrania.coinshot.view.notification.NotificationActivity
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import com.welrania.coinshot.view.register.first.RegisterFirstActivity
import com.welrania.coinshot.view.signup.SignUpActivity
import com.welrania.coinshot.view.signup.email.EmailVerifyActivity
import com.welrania.coinshot.view.signup.email.SignUpEmailActivity
import com.welrania.coinshot.view.signup.idcard.SignUpIdCardActivity
import com.welrania.coinshot.view.support.SupportMainActivity
import com.welrania.coinshot.view.tutorial.detail.TutorialDetailActivity
import com.welrania.coinshot.view.tutorial.main.TutorialMainActivity
import com.welrania.coinshot.view.tutorial.register.TutorialRegisterActivity
import com.welrania.coinshot.view.tutorial.use.TutorialUseActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.inject

/**
 * The host activity is never held in a field; each handler reads `activity` again when it runs.
 */
class BasicTopLogoElevationFragment : Fragment() {

    private val retrofitService: RetrofitService by inject()
    /**
     * Holds the list the spinner adapter was built from, so a spinner position is also an index
     * into this list. It stays empty until onViewCreated fills it.
     */
    private var languages: List<Language> = ArrayList()
    /**
     * Set in onCreateView, which runs before onResume, so updateNotificationIcon always finds it
     * initialised.
     */
    private lateinit var notificationImage: ImageView
    /**
     * Holds the latest user profile request so that onStop and the next loadUserAlarm can cancel
     * it.
     */
    private var disposable: Disposable? = null
    private val translator: MessageLoader.Companion = MessageLoader

    /**
     * Only views and click listeners are set up here; the spinner setup waits for onViewCreated
     * because it calls requireView().
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_top_logo_elevation, container, false)

        notificationImage = view.findViewById(R.id.notificationImageViewID)

        view.findViewById<ConstraintLayout>(R.id.topLayoutViewID)
            .setOnClickListener {
                // localClassName is the activity's class name without the application package, for
                // example "view.main.MainActivity" for
                // com.welrania.coinshot.view.main.MainActivity.
                closeDrawerForScreen(activity!!.localClassName)
            }
        view.findViewById<ImageView>(R.id.notificationImageViewID)
            .setOnClickListener {
                ActivityNavigator.startPageClearTop(
                    activity!!.applicationContext,
                    NotificationActivity::class.java
                )
            }
        view.findViewById<ImageView>(R.id.otcImageViewID)
            .setOnClickListener {
                // Opens the Main React page with an empty parameter map.
                ReactPageState.launch(activity!!.applicationContext, ReactPage.Main, LinkedHashMap())
            }
        return view
    }

    /**
     * Does nothing except log unless the chosen code differs from the stored one, so selecting the
     * current language again causes no request.
     */
    private fun changeLanguage(languageCode: String) {
        // The class name is read now, before the asynchronous fetch, and the callback below uses
        // it.
        val className = activity!!.localClassName
        val prevCode = PreferenceKey.LANGUAGE_CODE.getLanguageCode(activity!!.applicationContext)
        if (prevCode != languageCode) {
            PreferenceKey.LANGUAGE_CODE.saveLanguageCode(
                activity!!.applicationContext,
                languageCode
            )


            // Runs after the new code has been saved.
            TranslationLoader.putUserLanguage(activity!!.applicationContext, retrofitService)

            // onComplete can arrive after the fragment has been detached, so it reads `activity`
            // again and returns on null. The checks run in order and the first match wins.
            // MainActivity and LoginActivity need an exact name match; the other screens match on
            // a substring. For example, "view.signup.idcard.SignUpIdCardActivity" fails the
            // "SignUpActivity" check and reaches the "SignUpIdCard" branch. A host that matches no
            // branch gets no refresh.
            val callback = object : TranslationLoader.Companion.Callback {
                override fun onComplete() {
                    val activity = activity ?: return
                    if (className == "view.main.MainActivity") {
                        (activity as MainActivity).onStart2()
                    }
                    else if (className.contains("RegisterFirst")) {
                        (activity as RegisterFirstActivity).onStart2()
                    }
                    else if (className.contains("Notification")) {
                        (activity as NotificationActivity).onStart2()
                    }
                    else if (className.contains("SignUpActivity")) {
                        (activity as SignUpActivity).onStart2()
                    }
                    else if (className == "view.login.LoginActivity") {
                        (activity as LoginActivity).onStart2()
                    }
                    else if (className.contains("PasswordResetSelect")) {
                        (activity as PasswordResetSelectActivity).setupScreen()
                    }
                    else if (className.contains("SupportMain")) {
                        (activity as SupportMainActivity).setupView()
                    }
                    else if (className.contains("TutorialMain")) {
                        (activity as TutorialMainActivity).onStart2()
                    }
                    else if (className.contains("TutorialRegister")) {
                        (activity as TutorialRegisterActivity).initScreen()
                    }
                    else if (className.contains("TutorialUse")) {
                        (activity as TutorialUseActivity).initScreen()
                    }
                    else if (className.contains("TutorialDetail")) {
                        (activity as TutorialDetailActivity).onStart2()
                    }
                    else if (className.contains("EmailVerify")) {
                        (activity as EmailVerifyActivity).setupViews()
                    }
                    else if (className.contains("SignUpIdCard")) {
                        (activity as SignUpIdCardActivity).onStart2()
                    }
                    else if (className.contains("SignUpEmail")) {
                        (activity as SignUpEmailActivity).onStart2()
                    }
                    else if (className.contains("FindAccount")) {
                        (activity as FindAccountActivity).onStart2()
                    }
                    else if (className.contains("FindPwdId")) {
                        (activity as FindPwdIdActivity).onStart2()
                    }
                    else if (className.contains("FindPwdPhone")) {
                        (activity as FindPwdPhoneActivity).onStart2()
                    }
                    else if (className.contains("FindPwdEmail")) {
                        (activity as FindPwdEmailActivity).onStart2()
                    }


                }
            }

            // Loads messages for the new code; the callback above runs when loading finishes.
            TranslationLoader.fetchMessagesWithListener(activity!!.applicationContext, languageCode, callback)
        }

        Logger.debug("class name : $className")
    }


    private fun updateNotificationIcon() {
        // An empty access token counts as logged out: the icon is hidden and no profile request is
        // made.
        if (TokenManager.getAccessToken(activity!!.applicationContext) == "") {
            notificationImage.visibility = View.GONE
        }
        else {
            notificationImage.visibility = View.VISIBLE
            loadUserAlarm()
        }
    }


    /**
     * `alarm` is captured by the subscriber lambdas. onNext stores the value and onComplete
     * decides what the badge shows. For example, alarm 3 shows the badge with "3", while 0 hides
     * it. After an error onComplete does not run, so the badge keeps its previous state.
     */
    private fun loadUserAlarm() {
        var alarm = 0
        // Each onResume disposes the previous subscription before replacing this field, so onStop
        // reaches the only one still running.
        disposable?.dispose()
        disposable =
        retrofitService.getUserProfile()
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
                }
                else {
                    hideAlarmBadge()
                }
            })
    }



    /**
     * Maps the host class name to the id of that screen's DrawerLayout, using the same matching
     * order as changeLanguage.
     */
    private fun closeDrawerForScreen(className: String) {
        Logger.debug("class name : $className")
        // The initial value is replaced by every matching branch; for any other host the method
        // returns before looking for a drawer.
        var drawerViewID = R.id.mainDrawerViewID

        if (className == "view.main.MainActivity") {
            drawerViewID = R.id.mainDrawerViewID
        }
        else if (className.contains("RegisterFirst")) {
            drawerViewID = R.id.registerFirstDrawerViewID
        }
        else if (className.contains("Notification")) {
            drawerViewID = R.id.notificationDrawerViewID
        }
        else if (className.contains("SignUpActivity")) {
            drawerViewID = R.id.signUpDrawerViewID
        }
        else if (className == "view.login.LoginActivity") {
            drawerViewID = R.id.loginDrawerViewID
        }
        else if (className.contains("PasswordResetSelect")) {
            drawerViewID = R.id.passwordResetSelectDrawerViewID
        }
        else if (className.contains("SupportMain")) {
            drawerViewID = R.id.supportMainDrawerViewID
        }
        else if (className.contains("TutorialMain")) {
            drawerViewID = R.id.tutorialMainDrawerViewID
        }
        else if (className.contains("TutorialRegister")) {
            drawerViewID = R.id.tutorialRegisterDrawerViewID
        }
        else if (className.contains("TutorialUse")) {
            drawerViewID = R.id.tutorialUseDrawerViewID
        }
        else if (className.contains("TutorialDetail")) {
            drawerViewID = R.id.tutorialDetailDrawerViewID
        }
        else if (className.contains("EmailVerify")) {
            drawerViewID = R.id.emailVerifyDrawerViewID
        }
        else if (className.contains("SignUpIdCard")) {
            drawerViewID = R.id.signUpIdCardDrawerViewID
        }
        else if (className.contains("SignUpEmail")) {
            drawerViewID = R.id.signUpEmailDrawerViewID
        }
        else if (className.contains("FindAccount")) {
            drawerViewID = R.id.findAccountDrawerViewID
        }
        else if (className.contains("FindPwdId")) {
            drawerViewID = R.id.findPwdIdDrawerViewID
        }
        else if (className.contains("FindPwdPhone")) {
            drawerViewID = R.id.findPwdPhoneDrawerViewID
        }
        else if (className.contains("FindPwdEmail")) {
            drawerViewID = R.id.findPwdEmailDrawerViewID
        }
        else {
            return
        }

        val drawer = activity!!.findViewById<DrawerLayout>(drawerViewID)
        // Gravity.END opens the drawer that is attached to the end edge of the layout.
        drawer.openDrawer(Gravity.END)


    }

    private fun setupSpinnerListener() {
        // only selections made by the user's touch change the language
        var isSpinnerTouched = false


        // Returning false leaves the event unconsumed, so the spinner still handles the touch and
        // opens its dropdown.
        requireView().findViewById<Spinner>(R.id.languageSpinnerViewID).setOnTouchListener { _, motionEvent ->
            isSpinnerTouched = true
            false
        }


        requireView().findViewById<Spinner>(R.id.languageSpinnerViewID)
            .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Selections made in code, such as those from setting the adapter or from
            // selectLanguageSpinner in onResume, also call this method; the touch flag makes those
            // calls ignored.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (isSpinnerTouched) {
                    changeLanguage(languages[position].code)
                    Logger.debug("language code : ${languages[position].code}")
                    // The flag is cleared after one selection, so a later selection made in code
                    // cannot reuse an old touch.
                    isSpinnerTouched = false
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                Logger.debug("nothing")
            }
        }
    }

    /**
     * The order matters: the adapter is set first, then the spinner is moved to the stored
     * language, and the listener is attached last.
     */
    private fun setupLanguageSpinner(view: View) {

        // The stored list becomes both the adapter's data and the list that spinner positions
        // index into.
        languages = PreferenceKey.LANGUAGE_LIST.getLanguageList(activity!!.applicationContext)

        val languageSpinnerAdapter = LanguageSpinnerUrlAdapter(activity!!.applicationContext, languages as ArrayList<Language>, null)
        languageSpinnerAdapter.setDropDownViewResource(R.layout.item_language_dropdown)
        val languageSpinner = view.findViewById<Spinner>(R.id.languageSpinnerViewID)


        languageSpinner.adapter = languageSpinnerAdapter

        // requireView() returns the same view passed in here, because this runs from onViewCreated
        // after onCreateView has returned it.
        TranslationLoader.selectLanguageSpinner(activity!!.applicationContext, requireView().findViewById(R.id.languageSpinnerViewID), languages)
        setupSpinnerListener()

    }

    private fun hideAlarmBadge() {
        requireView().findViewById<ConstraintLayout>(R.id.alarmBadgeViewID).visibility = View.GONE

    }

    /**
     * The count is shown as its decimal text, for example 12 becomes "12".
     */
    private fun showAlarmCount(count: Int) {
        requireView().findViewById<ConstraintLayout>(R.id.alarmBadgeViewID).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.alarmCountViewID).text = count.toString()
    }




    /**
     * The view is attached to the fragment by this point, so the requireView() calls inside
     * setupLanguageSpinner succeed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupLanguageSpinner(view)
    }

    /**
     * Runs on each return to the screen. It refreshes the icon and badge, sets the menu label from
     * the "label.menu" message, and selects the spinner entry again from `languages`. That
     * selection happens in code, so it does not trigger changeLanguage.
     */
    override fun onResume() {
        super.onResume()
        updateNotificationIcon()
        translator.setMessage(activity!!.applicationContext, "label.menu", requireView().findViewById(R.id.menuViewID))
        TranslationLoader.selectLanguageSpinner(activity!!.applicationContext, requireView().findViewById(R.id.languageSpinnerViewID), languages)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Disposing here cancels a profile request still in flight, so its callbacks cannot change the
     * badge while the fragment is stopped.
     */
    override fun onStop() {
        super.onStop()

        disposable?.dispose()
    }
}
