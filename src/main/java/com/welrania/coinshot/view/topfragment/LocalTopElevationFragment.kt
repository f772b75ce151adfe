/*
 * Provides the header bar for the local-transfer screens. Back finishes the host activity, the
 * menu opens a drawer chosen by the host activity's class name, the notification icon launches the
 * React notification page, and a spinner switches the app language. On every resume it reapplies
 * the localized header text and the spinner selection. When an access token exists, it also
 * fetches the user profile to show or hide the alarm badge. A language change saves the code,
 * sends it to the server, fetches messages, and then calls onStart2 on the host activity picked by
 * class name.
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
import com.welrania.coinshot.view.local.account.LocalAccountActivity
import com.welrania.coinshot.view.local.conditions.ConditionsActivity
import com.welrania.coinshot.view.local.confirm.LocalConfirmActivity
import com.welrania.coinshot.view.local.contact.first.ContactFirstActivity
import com.welrania.coinshot.view.local.contact.second.ContactSecondActivity
import com.welrania.coinshot.view.local.wallet.LocalWalletActivity
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.inject

class LocalTopElevationFragment : Fragment() {
    /**
     * Holds only the latest profile subscription: loadUserProfile disposes the previous one before
     * replacing it, and onDestroy disposes whatever remains.
     */
    private var disposable: Disposable? = null
    private val retrofitService: RetrofitService by inject()
    /**
     * Filled in setupLanguageSpinner; spinner positions index straight into this list, so it must
     * list languages in the same order as the spinner adapter.
     */
    private var languages = mutableListOf<Language>()
    private val textLocalizer = MessageLoader

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater
            .inflate(
                R.layout.fragment_local_top_elevation,
                container,
                false
            )

        view.findViewById<FrameLayout>(R.id.btnBack)
            .setOnClickListener {
                activity!!.finish()
            }

        view.findViewById<ConstraintLayout>(R.id.layoutMenu)
            .setOnClickListener {
                // The drawer is picked by matching substrings of the activity's class name, not by
                // its type.
                var className = activity!!.localClassName
                openDrawerForActivity(className)
            }

        view.findViewById<ImageView>(R.id.ivNotification)
            .setOnClickListener {
                // The empty map means the notification page is launched with no parameters.
                ReactPageState.launch(activity!!.applicationContext, ReactPage.Notification, LinkedHashMap())
            }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupLanguageSpinner(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the icon and badge follow a login or logout that happened while
        // the fragment was paused.
        updateAlarmVisibility()

        val tvHeaderTitle = requireView().findViewById<TextView>(R.id.tvLocalTransfer)
        textLocalizer.setMessage(activity!!.applicationContext, "domestic.localTransfer", tvHeaderTitle)

        val tvHeaderMenu = requireView().findViewById<TextView>(R.id.tvMenu)
        textLocalizer.setMessage(activity!!.applicationContext, "label.menu", tvHeaderMenu)

        // Repeats the selection done in setupLanguageSpinner, so a language saved elsewhere is
        // reflected when the screen comes back.
        TranslationLoader.selectLanguageSpinner(activity!!.applicationContext, requireView().findViewById(R.id.spinnerLang), languages)
    }

    private fun updateAlarmVisibility() {
        // An empty token hides the icon and skips the profile request, so the badge keeps its last
        // state.
        if (TokenManager.getAccessToken(activity!!.applicationContext) == "") {
            requireView().findViewById<ImageView>(R.id.ivNotification)
                .visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.ivNotification)
                .visibility = View.VISIBLE

            loadUserProfile()
        }
    }

    private fun openDrawerForActivity(className: String) {
        // The first matching substring wins; a class name matching none of them returns without
        // opening anything.
        val layoutId = when {
            className.contains("ConditionsActivity") -> R.id.drawerConditions
            className.contains("Before") -> R.id.drawerBefore
            className.contains("ContactFirst") -> R.id.drawerContactFirst
            className.contains("ContactSecond") -> R.id.drawerContactSecond
            className.contains("LocalAccount") -> R.id.drawerLocalAccount
            className.contains("LocalConfirm") -> R.id.drawerLocalConfirm
            className.contains("LocalWallet") -> R.id.drawerLocalWallet
            else -> return
        }

        // The drawer is looked up in the activity's layout, not the fragment's, and slides in from
        // the end edge.
        activity!!.findViewById<DrawerLayout>(layoutId)
            .openDrawer(GravityCompat.END)

    }

    private fun loadUserProfile() {
        // Written by the success callback and read by the completion callback. An error goes only
        // to the error callback, so the badge is left as it was. A stream that completes without
        // emitting leaves 0, which hides the badge.
        var alarm = 0
        this.disposable?.dispose()
        // subscribeOn runs the request on the IO scheduler, while observeOn delivers the callbacks
        // on the main thread, where they touch views.
        this.disposable = this.retrofitService.getUserProfile()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ userProfile ->
                alarm = userProfile.alarm
                Logger.debug("get user alarm : ${userProfile.alarm}")

            }, { error ->
                Logger.debug("top fragment get user profile error : $error")

            }, {
                // For example, an alarm of 3 shows the badge with "3", while 0 or a negative value
                // hides it.
                if (alarm > 0) {
                    showAlarmCount(alarm)
                } else {
                    hideAlarmBadge()
                }
            })
    }

    private fun hideAlarmBadge() {
        requireView().findViewById<ConstraintLayout>(R.id.layoutAlarm).visibility = View.GONE
    }

    private fun setupLanguageSpinner(view: View) {
        // The list is assigned before the spinner is built, because selection and the item
        // listener both read it.
        languages = PreferenceKey.LANGUAGE_LIST.getLanguageList(activity!!.applicationContext)
        val languageSpinner = view.findViewById<Spinner>(R.id.spinnerLang)
        languageSpinner.adapter = LanguageSpinnerUrlAdapter(
            activity!!.applicationContext,
            PreferenceKey.LANGUAGE_LIST.getLanguageList(activity!!.applicationContext),
            null
        )
        // requireView() works here because onViewCreated runs after onCreateView has returned the
        // view.
        TranslationLoader.selectLanguageSpinner(activity!!.applicationContext, requireView().findViewById(R.id.spinnerLang), languages)
        setupSpinnerListeners()
    }

    private fun showAlarmCount(alarmCount: Int) {
        requireView().findViewById<ConstraintLayout>(R.id.layoutAlarm).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvAlarmCount).text = alarmCount.toString()
    }

    private fun setupSpinnerListeners() {
        // Only selections made by touching the spinner change the language
        var isSpinnerTouched = false

        val spinner = requireView().findViewById<Spinner>(R.id.spinnerLang)
        // Returning false lets the touch continue to the spinner's own handling, so the dropdown
        // still opens.
        spinner.setOnTouchListener { v, event ->
            isSpinnerTouched = true
            false
        }

        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Selections made in code, such as setting the adapter or selectLanguageSpinner,
                // also fire this callback; without the touch flag they would trigger a language
                // change.
                if (isSpinnerTouched) {
                    val languageCode = languages[position].code

                    changeLanguage(languageCode)
                    Logger.debug("language code : ${languages[position].code}")

                    // Reset so the next selection made in code is ignored again.
                    isSpinnerTouched = false
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                Logger.debug("nothing")
            }
        }
    }

    private fun changeLanguage(code: String) {
        // Captured before the asynchronous fetch, so the callback can use the name even though it
        // runs later.
        val className = activity!!.localClassName

        // Picking the language already saved does nothing: no save, no server update and no
        // message fetch.
        if(PreferenceKey.LANGUAGE_CODE.getLanguageCode(activity!!.applicationContext) != code) {
            PreferenceKey.LANGUAGE_CODE.saveLanguageCode(activity!!.applicationContext, code)

            TranslationLoader.putUserLanguage(
                activity!!.applicationContext,
                retrofitService
            )

            TranslationLoader.fetchMessagesWithListener(
                activity!!.applicationContext,
                code,
                object:
                    TranslationLoader.Companion.Callback {
                    override fun onComplete() {
                        // The fragment may be detached before the fetch completes, in which case
                        // there is no host to refresh.
                        if (activity == null) return
                        // Each branch casts to the concrete host activity to call onStart2; a host
                        // whose name matches no branch, such as the "Before" one, is not
                        // refreshed.
                        if(className.contains("ConditionsActivity")) {
                            (activity as ConditionsActivity).onStart2()
                        } else if (className.contains("ContactFirst")) {
                            (activity as ContactFirstActivity).onStart2()
                        } else if (className.contains("ContactSecond")) {
                            (activity as ContactSecondActivity).onStart2()
                        } else if (className.contains("LocalAccount")) {
                            (activity as LocalAccountActivity).onStart2()
                        } else if (className.contains("LocalConfirm")) {
                            (activity as LocalConfirmActivity).onStart2()
                        } else if (className.contains("LocalWallet")) {
                            (activity as LocalWalletActivity).onStart2()
                        }
                    }
                })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing here stops a pending profile request from reaching its callbacks, which call
        // requireView, after the fragment is destroyed.
        this.disposable?.dispose()
    }
}
