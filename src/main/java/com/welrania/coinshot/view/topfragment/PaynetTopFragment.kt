/*
 * Runs the shared top bar of the Paynet screens: a back button that finishes the host activity, a
 * menu area that opens the host's side drawer, a notification bell with an unread badge, and a
 * language spinner. onCreateView wires the click handlers, and onViewCreated fills the spinner.
 * onResume re-applies translated labels, refreshes the badge and passes the spinner to
 * TranslationLoader again. When the user picks a language, applyLanguage stores the code, sends it
 * to the server and fetches messages. On completion it calls the host activity's refresh method
 * and then onResume. `disposable` holds the single outstanding profile request and is disposed
 * with the translator in onDestroy.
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
import com.bumptech.glide.Glide
import com.welrania.coinshot.R
import com.welrania.coinshot.data.Language
import com.welrania.coinshot.data.UserProfile
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.util.TranslationLoader
import com.welrania.coinshot.view.paynet.complete.PaynetCompleteActivity
import com.welrania.coinshot.view.paynet.complete.PaynetFailActivity
import com.welrania.coinshot.view.paynet.first.PaynetFirstActivity
import com.welrania.coinshot.view.paynet.second.amount.PaynetAmountActivity
import com.welrania.coinshot.view.paynet.second.withdraw.PaynetWithdrawActivity
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.inject

class PaynetTopFragment : Fragment() {
    private var disposable: Disposable? = null
    private val translator = MessageLoader
    /**
     * Resolved through Koin on first access.
     */
    private val retrofitService: RetrofitService by inject()
    /**
     * Replaced in setupLanguageSpinner. Its indexes match spinner positions only because the
     * adapter is built from the same preference list, which is read a second time.
     */
    private var languages: MutableList<Language> = ArrayList()

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Runs after onViewCreated and again when applyLanguage finishes. Every label set here is
     * therefore redrawn in the newly chosen language.
     */
    override fun onResume() {
        super.onResume()

        //알림
        refreshBadge()

        val context = requireActivity().applicationContext
        val kupay = requireView().findViewById<TextView>(R.id.tvInternationalTransfer)
        translator.setMessage(context, "kupay.title", kupay)
        val textView = requireView().findViewById<TextView>(R.id.tvMenu)
        translator.setMessage(context, "label.menu", textView)
        val icon = requireView().findViewById<ImageView>(R.id.image_icon)
        Glide.with(context)
            .load(R.drawable.icon_paynet)
            .into(icon)
        val spinner = requireView().findViewById<Spinner>(R.id.spinnerLang)
        TranslationLoader.selectLanguageSpinner(context, spinner, languages)
    }



    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupLanguageSpinner(view)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_international_top, container, false)
        view.findViewById<ImageView>(R.id.imageButton).setOnClickListener {
            val activity = requireActivity()
            activity.finish()
        }

        // The host is identified by a substring of its class name, because each Paynet activity
        // has its own drawer id.
        view.findViewById<ConstraintLayout>(R.id.controller).setOnClickListener {
            val activity = requireActivity()
            val className = activity.localClassName
            openDrawerForPage(className)
        }

        view.findViewById<ImageView>(R.id.image_notification).setOnClickListener {
            ReactPageState.launch(requireActivity().applicationContext, ReactPage.Notification, mutableMapOf())
        }

        return view
    }

    override fun onDestroy() {
        super.onDestroy()
        translator.dispose()
        disposable?.dispose()
    }

    /**
     * An empty access token hides the bell and skips the profile request entirely. Otherwise the
     * bell is shown and the unread count is fetched.
     */
    private fun refreshBadge() {
        if (TokenManager.getAccessToken(requireActivity().applicationContext)
            == ""
        ) {
            requireView().findViewById<ImageView>(R.id.image_notification).visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.image_notification).visibility = View.VISIBLE

            loadUserAlarm()
        }
    }

    /**
     * A class name matching none of the branches does nothing. Example: a localClassName such as
     * "view.paynet.first.PaynetFirstActivity" contains "PaynetFirst", so drawerLayout_first opens
     * at the END edge.
     */
    private fun openDrawerForPage(className: String) {
        when {
            className.contains("PaynetFirst") -> requireActivity().findViewById<DrawerLayout>(R.id.drawerLayout_first).openDrawer(GravityCompat.END)
            className.contains("PaynetAmount") -> requireActivity().findViewById<DrawerLayout>(R.id.drawerLayout_second).openDrawer(GravityCompat.END)
            className.contains("PaynetWithdraw") -> requireActivity().findViewById<DrawerLayout>(R.id.drawerLayout_confirm).openDrawer(GravityCompat.END)
            className.contains("PaynetComplete") -> requireActivity().findViewById<DrawerLayout>(R.id.drawerLayout_complete).openDrawer(GravityCompat.END)
            className.contains("PaynetFail") -> requireActivity().findViewById<DrawerLayout>(R.id.drawerLayout_fail).openDrawer(GravityCompat.END)
        }
    }

    /**
     * Any earlier request is disposed first, so repeated onResume calls keep at most one profile
     * subscription alive.
     */
    private fun loadUserAlarm() {
        // Set in onNext but read only in the completion callback. If the request errors,
        // completion never runs and the badge keeps its previous state. If it completes without
        // emitting, the value stays 0 and the badge is hidden.
        var userAlarm = 0
        disposable?.dispose()
        disposable = retrofitService.getUserProfile()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ user: UserProfile ->
                userAlarm = user.alarm
                Logger.debug("get user alarm : " + user.alarm)
            }, { t: Throwable -> Logger.debug("top fragment get user profile error : $t") }) {
                // The badge is updated once the profile stream completes
                if (userAlarm > 0) {
                    showAlarmCount(userAlarm)
                } else {
                    hideAlarmBadge()
                }
            }
    }

    private fun hideAlarmBadge() {
        requireView().findViewById<ConstraintLayout>(R.id.badge_view).visibility = View.GONE
    }

    /**
     * Example: an alarm count of 3 shows badge_view with the text "3".
     */
    private fun showAlarmCount(alarm: Int) {
        requireView().findViewById<ConstraintLayout>(R.id.badge_view).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.txt_notification_count).text = alarm.toString()
    }

    /**
     * `languages` is assigned before the adapter is attached, so the selection listener can index
     * it by position.
     */
    private fun setupLanguageSpinner(view: View) {
        languages = PreferenceKey.LANGUAGE_LIST.getLanguageList(requireActivity().applicationContext)
        view.findViewById<Spinner>(R.id.spinnerLang).adapter = LanguageSpinnerUrlAdapter(
            requireActivity().applicationContext,
            PreferenceKey.LANGUAGE_LIST.getLanguageList(requireActivity().applicationContext),
            null
        )

        TranslationLoader.selectLanguageSpinner(
            requireActivity().applicationContext,
            requireView().findViewById<Spinner>(R.id.spinnerLang),
            languages
        )

        setupSpinnerListeners()
    }

    /**
     * Programmatic selections, such as the adapter being attached or TranslationLoader's call,
     * also fire onItemSelected. The touch flag limits language changes to selections that follow a
     * real touch.
     */
    private fun setupSpinnerListeners() {
        val spinner =requireView().findViewById<Spinner>(R.id.spinnerLang)
        var isSpinnerTouched = false // Flag to track whether the spinner was touched

        spinner.setOnTouchListener { v, event ->
            isSpinnerTouched = true
            // Returning false leaves the touch unconsumed, so the spinner still opens normally.
            false
        }

        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                if (isSpinnerTouched) {
                    applyLanguage(languages[position].code)
                    Logger.debug("language code : "+languages[position].code)
                    isSpinnerTouched = false  // Reset the flag
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                Logger.debug("nothing")
            }
        }
    }

    /**
     * Does nothing when the code already matches the stored one. `className` is captured before
     * the asynchronous fetch so the callback can pick the host's refresh method.
     */
    private fun applyLanguage(code: String) {
        val activity = requireActivity()
        val className = activity.localClassName
        val preferenceKey = PreferenceKey.LANGUAGE_CODE
        if (preferenceKey.getLanguageCode(activity.applicationContext) != code) {
            preferenceKey.saveLanguageCode(activity.applicationContext, code)
            TranslationLoader.putUserLanguage(activity.applicationContext, retrofitService)
            TranslationLoader.fetchMessagesWithListener(
                activity.applicationContext,
                code,
                object : TranslationLoader.Companion.Callback {
                    override fun onComplete() {
                        val activity = this@PaynetTopFragment.activity
                        // The fetch can finish after the fragment is detached or its view
                        // destroyed. In that case there is nothing to refresh and it returns.
                        if (activity == null || this@PaynetTopFragment.view == null) return
                        // Each cast depends on the host class matching its name check. PaynetFail
                        // is refreshed through setUpView rather than onStart2.
                        if (className.contains("PaynetFirst")) {
                            (activity as PaynetFirstActivity).onStart2()
                        } else if(className.contains("PaynetAmount")) {
                            (activity as PaynetAmountActivity).onStart2()
                        } else if(className.contains("PaynetWithdraw")){
                            (activity as PaynetWithdrawActivity).onStart2()
                        } else if(className.contains("PaynetComplete")) {
                            (activity as PaynetCompleteActivity).onStart2()
                        } else if(className.contains("PaynetFail")) {
                            (activity as PaynetFailActivity).setUpView()
                        }

                        // Called directly so the top bar's own labels, badge and spinner are
                        // refreshed in the new language as well.
                        onResume()
                    }
                })
        }
    }
}
