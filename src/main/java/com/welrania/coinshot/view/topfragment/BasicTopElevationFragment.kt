/*
 * A top bar fragment shared by several registration, recheck and transaction screens, with back,
 * menu, alarm and language controls. When the view is created it fills the language spinner from
 * the saved language list and installs the touch and selection listeners. On each resume it
 * refreshes the menu label, reselects the saved language and shows the alarm icon only when an
 * access token exists, then fetches the alarm count over RxJava. A touched spinner choice saves
 * the new code, reloads messages and calls onStart2 on the host, which is chosen by matching its
 * local class name, as is the drawer the menu button opens.
 */
package com.welrania.coinshot.view.topfragment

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
import com.welrania.coinshot.view.international.third.confirm.CheckRecipientActivity
import com.welrania.coinshot.view.profile.recheck.step1.UserRecheckIdActivity
import com.welrania.coinshot.view.profile.recheck.step2.UserRecheckStep2SelectActivity
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import com.welrania.coinshot.view.register.second.select.RegisterSecondSelectActivity
import com.welrania.coinshot.view.register.second.upload.RegisterSecondUploadActivity
import com.welrania.coinshot.view.register.third.select.RegisterThirdSelectActivity
import com.welrania.coinshot.view.register.third.upload.RegisterThirdUploadActivity
import com.welrania.coinshot.view.transaction.account.TransactionAccountSettingActivity
import com.welrania.coinshot.view.transaction.main.TransactionMainActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.inject

class BasicTopElevationFragment: Fragment() {
    /**
     * Holds the latest profile request; it is disposed before a new one starts and again in
     * onDestroy.
     */
    private var disposable: Disposable? = null
    private val retrofitService: RetrofitService by inject()
    /**
     * Spinner positions index straight into this list, so it must hold the entries in the same
     * order as the adapter's list.
     */
    private var languages: MutableList<Language> = mutableListOf()
    private val labelTranslator = MessageLoader

    /**
     * Runs on every return to the foreground, so the badge, label and selected language pick up
     * changes made while paused.
     */
    override fun onResume() {
        super.onResume()
        updateProfileBadge()

        val applicationcontext = activity!!.applicationContext

        labelTranslator.setMessage(applicationcontext ,"label.menu", requireView().findViewById<TextView>(
            R.id.tvMenu))

        // If this programmatic selection fires onItemSelected, the touch flag is still false and
        // no language update follows.
        val transactionLanguageSpinner = requireView().findViewById<Spinner>(R.id.spinnerLang)
        TranslationLoader.selectLanguageSpinner(activity!!.applicationContext,
            transactionLanguageSpinner, languages)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs before onResume, so the list and listeners are in place by the time onResume
        // reselects the language.
        setupLanguageSpinner(view)
    }

    /**
     * Does nothing when the chosen code equals the saved one, so selecting the current language
     * makes no network calls.
     */
    private fun updateLanguage(languageCode: String) {
        // Read before the asynchronous fetch, because the callback below matches on this name
        // later.
        val className = activity!!.localClassName

        val currentLanguage =
            PreferenceKey.LANGUAGE_CODE.getLanguageCode(activity!!.applicationContext)
        if (currentLanguage != languageCode) {
            // Saved before putUserLanguage, which receives only the context and service, not the
            // code itself.
            PreferenceKey.LANGUAGE_CODE.saveLanguageCode(
                activity!!.applicationContext, languageCode)
            TranslationLoader.putUserLanguage(activity!!.applicationContext, retrofitService)
            TranslationLoader.fetchMessagesWithListener(activity!!.applicationContext, languageCode,
                object : TranslationLoader.Companion.Callback {
                    override fun onComplete() {
                        // The fetch can finish after the fragment is detached; returning here
                        // keeps the casts below from running on a null activity.
                        if (activity == null) return
                        // Each branch casts the host to one concrete activity, so a host whose
                        // name contains a listed fragment must be that class; a host matching none
                        // of them is not refreshed.
                        if (className.contains("SecondSelect")) {
                            (activity as RegisterSecondSelectActivity).onStart2()
                        } else if (className.contains("SecondUpload")) {
                            (activity as RegisterSecondUploadActivity).onStart2()
                        } else if (className.contains("ThirdSelect")) {
                            (activity as RegisterThirdSelectActivity).onStart2()
                        } else if (className.contains("ThirdUpload")) {
                            (activity as RegisterThirdUploadActivity).onStart2()
                        } else if (className.contains("TransactionMain")) {
                            (activity as TransactionMainActivity).onStart2()
                        } else if (className.contains("UserRecheckStep2")) {
                            (activity as UserRecheckStep2SelectActivity).onStart2()
                        } else if (className.contains("UserRecheckId")) {
                            (activity as UserRecheckIdActivity).onStart2()
                        } else if (className.contains("TransactionAccount")) {
                            (activity as TransactionAccountSettingActivity).onStart2()
                        } else if (className.contains("CheckRecipient")) {
                            (activity as CheckRecipientActivity).onStart2()
                        }
                    }
                })
        }
    }

    /**
     * With an empty access token the icon is hidden and no profile request is made, so the badge
     * keeps its layout default.
     */
    private fun updateProfileBadge() {
        if (TokenManager.getAccessToken(activity!!.applicationContext) == "") {
            requireView().findViewById<ImageView>(R.id.ivAlarm).visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.ivAlarm).visibility = View.VISIBLE
            loadUserAlarm()
        }
    }
    /**
     * The UserRecheckStep2 and UserRecheckId hosts reuse the ThirdSelect and SecondUpload drawer
     * ids, so their layouts must declare those ids; unmatched hosts return without opening
     * anything.
     */
    private fun openDrawerForScreen(className: String) {
        val drawerLayoutId: Int
        when {
            className.contains("SecondSelect") -> {
                drawerLayoutId = R.id.drawerSecondSelect
            }
            className.contains("SecondUpload") -> {
                drawerLayoutId = R.id.drawerSecondUpload
            }
            className.contains("ThirdSelect") -> {
                drawerLayoutId = R.id.drawerThirdSelect
            }
            className.contains("ThirdUpload") -> {
                drawerLayoutId = R.id.drawerThirdUpload
            }
            className.contains("UserRecheckStep2") -> {
                drawerLayoutId = R.id.drawerThirdSelect
            }
            className.contains("UserRecheckId") -> {
                drawerLayoutId = R.id.drawerSecondUpload
            }
            className.contains("TransactionMain") ->{
                drawerLayoutId = R.id.drawerTransactionMain
            }
            className.contains("TransactionAccount") ->{
                drawerLayoutId = R.id.drawerTransactionAccount
            }
            className.contains("CheckRecipient") ->{
                drawerLayoutId = R.id.drawerCheckRecipient
            }
            else -> return
        }
        // Opens from the end edge, so each drawer's panel must use end gravity.
        activity!!.findViewById<DrawerLayout>(drawerLayoutId).openDrawer(GravityCompat.END)
    }

    /**
     * The count is kept in a local: onNext stores it and onComplete decides the badge. After an
     * error onComplete never runs, so the badge keeps its previous state.
     */
    private fun loadUserAlarm() {
        var alarm = 0
        // Dropping the previous request stops two overlapping responses from both setting the
        // badge.
        disposable?.dispose()
        // The request runs on the io scheduler and its callbacks run on the main thread, because
        // they change views.
        disposable = retrofitService.getUserProfile().observeOn(AndroidSchedulers.mainThread()).subscribeOn(
            Schedulers.io()
        ).subscribe(
            { userProfile ->
                alarm = userProfile.alarm
                Logger.debug("get user alarm : ${userProfile.alarm}")
            },
            {
                Logger.debug("top fragment get user profile error : $it")
            },
            {
                // For example, an alarm value of 3 shows the badge with "3", while 0 or a negative
                // value hides it.
                if(alarm > 0) showAlarmBadge(alarm)
                else hideAlarmBadge()
            }
        )
    }

    private fun hideAlarmBadge() {
        requireView().findViewById<ConstraintLayout>(R.id.clAlarmBadge).visibility = View.GONE
    }

    /**
     * The field is set first; the local of the same name shadows it, so the adapter gets a second
     * read of the same preference while the reselection and the listener use the field.
     */
    private fun setupLanguageSpinner(view: View) {
        languages = PreferenceKey.LANGUAGE_LIST.getLanguageList(activity!!.applicationContext)
        val transactionLanguageSpinner: Spinner = view.findViewById(R.id.spinnerLang)
        val languages = PreferenceKey.LANGUAGE_LIST.getLanguageList(activity!!.applicationContext)
        transactionLanguageSpinner.adapter = LanguageSpinnerUrlAdapter(
            activity!!.applicationContext,
            languages,
            null)

        // Same view as the parameter, since onViewCreated runs after onCreateView has returned it.
        val transactionLanguageSpinnerNew = requireView().findViewById<Spinner>(R.id.spinnerLang)
        TranslationLoader.selectLanguageSpinner(activity!!.applicationContext,
            transactionLanguageSpinnerNew, this.languages)

        setupSpinnerListeners()
    }

    private fun showAlarmBadge(alarm: Int) {
        requireView().findViewById<ConstraintLayout>(R.id.clAlarmBadge).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvAlarmCount).text = alarm.toString()
    }

    /**
     * The flag is a captured local shared by both listeners, so selections set by code (adapter
     * attach, reselection) are ignored and each touch allows at most one language update.
     */
    private fun setupSpinnerListeners() {
        var isSpinnerTouched = false

        val transactionLanguageSpinner = requireView().findViewById<Spinner>(R.id.spinnerLang)
        transactionLanguageSpinner.setOnTouchListener { v, event ->
            isSpinnerTouched = true
            false // 이벤트를 소비하지 않고 다른 핸들러로 전달
        }
        transactionLanguageSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (isSpinnerTouched) {
                    updateLanguage(languages[position].code)
                    Logger.debug("language code : ${languages[position].code}")

                    isSpinnerTouched = false
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {
                Logger.debug("nothing")
            }
        }
    }
    /**
     * The back button finishes the host activity, and the alarm icon opens the Notification page
     * with an empty parameter map.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val view =  inflater.inflate(R.layout.fragment_top_elevation, container, false)

        view.findViewById<FrameLayout>(R.id.flBack).setOnClickListener {
            activity!!.finish()
        }

        val topDrawerOpenButton: ConstraintLayout = view.findViewById(R.id.clMenu)
        topDrawerOpenButton.setOnClickListener {
            val className = activity!!.localClassName
            openDrawerForScreen(className)
        }

        val topAlramButton: ImageView = view.findViewById(R.id.ivAlarm)
        topAlramButton.setOnClickListener {
            ReactPageState.launch(activity!!.applicationContext,
                    ReactPage.Notification, mutableMapOf<String, String>())
        }

        return view
    }

    /**
     * Disposes the last profile request so its callbacks do not run after the fragment is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }
}
