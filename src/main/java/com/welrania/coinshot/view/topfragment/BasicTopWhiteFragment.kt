/*
 * Provides the top bar for white-themed screens: the back icon finishes the host activity, the
 * menu area opens the host's end-side drawer, the notification icon launches a React notification
 * page, and a spinner switches the app language. Choosing a language saves its code and sends it
 * to the server. It then reloads the translated messages and calls onStart2 on whichever listed
 * activity hosts the fragment, picked by matching substrings of its localClassName. Each resume
 * re-translates the menu label and shows or hides the notification icon by access token; when the
 * icon is shown, the user profile is fetched to fill the alarm badge. View lookups go through a
 * cache tied to the current view hierarchy, and the single in-flight profile request is tracked by
 * one Disposable.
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
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.util.TranslationLoader
import com.welrania.coinshot.view.international.history.InternationalHistoryActivity
import com.welrania.coinshot.view.invite.link.InviteLinkActivity
import com.welrania.coinshot.view.invite.list.InviteListActivity
import com.welrania.coinshot.view.invite.main.InviteActivity
import com.welrania.coinshot.view.invite.message.InviteMessageActivity
import com.welrania.coinshot.view.local.history.LocalHistoryActivity
import com.welrania.coinshot.view.profile.autodebit.ars.ArsVerifyActivity
import com.welrania.coinshot.view.profile.autodebit.main.AutoDebitActivity
import com.welrania.coinshot.view.profile.autodebit.pin.PinSettingActivity
import com.welrania.coinshot.view.profile.limit.CheckLimitActivity
import com.welrania.coinshot.view.profile.main.ProfileActivity
import com.welrania.coinshot.view.profile.main.email.EditEmailActivity
import com.welrania.coinshot.view.profile.password.ChangePasswordActivity
import com.welrania.coinshot.view.profile.phone.EditPhoneActivity
import com.welrania.coinshot.view.profile.point.PointActivity
import com.welrania.coinshot.view.profile.verify.bank.VerifyBankAccountActivity
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import com.welrania.coinshot.view.support.ask.SupportAskActivity
import com.welrania.coinshot.view.support.ask.submit.AskSubmitActivity
import com.welrania.coinshot.view.support.branch.SupportBranchActivity
import com.welrania.coinshot.view.support.faq.SupportFaqActivity
import com.welrania.coinshot.view.support.hotline.SupportHotlineActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.inject

class BasicTopWhiteFragment : Fragment() {

    /**
     * Injected lazily by Koin; used for the profile request and handed to
     * TranslationLoader.putUserLanguage.
     */
    private val retrofitService: RetrofitService by inject()

    /**
     * Holds only the latest profile request; loadUserAlarm disposes the previous one before
     * starting another, and both onDestroyView and onDestroy dispose it.
     */
    private var disposable: Disposable? = null

    /**
     * Spinner positions index into this list, so it must keep the same order as the list given to
     * the spinner's adapter.
     */
    private var languages: List<Language> = arrayListOf()

    private val labelTranslator = MessageLoader

    /**
     * Maps view ids to views of the current fragment view; entries go stale once that view is
     * destroyed, which is why onDestroyView clears it.
     */
    private val viewCache = mutableMapOf<Int, View>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val v = inflater.inflate(R.layout.fragment_top_white, container, false)

        v.findViewById<ImageView>(R.id.ivBack).setOnClickListener(){
            requireActivity().finish()
        }

        v.findViewById<ConstraintLayout>(R.id.layoutMenu).setOnClickListener(){
            // Opens the host's drawer at the end edge; the drawer id is chosen from the host's
            // localClassName.
            closeDrawerForActivity(activity!!.localClassName)
        }

        v.findViewById<ImageView>(R.id.ivNotification).setOnClickListener(){
            val context = activity!!.applicationContext
            // Gets the application context rather than the activity, with an empty parameter map.
            ReactPageState.launch(
                context,
                ReactPage.Notification,
                linkedMapOf()
            )
        }

        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Done here rather than in onCreateView because setupLanguageSpinner reaches the spinner
        // through findViewByIdCached, which reads the fragment's view, and that view is only
        // assigned after onCreateView returns.
        setupLanguageSpinner(view)
    }

    override fun onResume() {
        super.onResume()
        val context = activity!!.applicationContext
        // Runs on every resume, so the label is re-translated each time the screen comes back to
        // the foreground.
        labelTranslator.setMessage(context, "label.menu", findViewByIdCached<TextView>(R.id.tvMenu)!!)
        // Also refreshes the alarm badge, so the count is re-fetched on every resume while a token
        // is present.
        updateMenuIcon()
        // A programmatic selection; isSpinnerTouched is false here, so it does not trigger
        // applyLanguage.
        TranslationLoader.selectLanguageSpinner(context, findViewByIdCached<Spinner>(R.id.spinnerLang)!!, languages)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing an already disposed Disposable has no further effect in RxJava, so the repeat
        // after onDestroyView does nothing more.
        disposable?.dispose()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposable?.dispose()
        // Cached views belong to the hierarchy just destroyed; without clearing, a later
        // onCreateView's new views would be shadowed by the old ones.
        clearViewCache()
    }

    private fun setupLanguageSpinner(view: View) {
        // The stored list is read twice: this copy serves position lookups, and the second read
        // feeds the adapter.
        languages = PreferenceKey.LANGUAGE_LIST.getLanguageList(activity!!.applicationContext)
        val languageList = PreferenceKey.LANGUAGE_LIST.getLanguageList(activity!!.applicationContext)

        // The "white" argument is passed to LanguageSpinnerUrlAdapter as given.
        view.findViewById<Spinner>(R.id.spinnerLang).adapter = LanguageSpinnerUrlAdapter(activity!!.applicationContext,
            languageList, "white")
        val context = activity!!.applicationContext
        // Sets the initial selection before any listener is attached.
        TranslationLoader.selectLanguageSpinner(context, findViewByIdCached<Spinner>(R.id.spinnerLang)!!, languages)
        // Even if the spinner later reports the initial selection, the touch flag is still false,
        // so nothing is applied.
        setupSpinnerListeners()
    }

    private fun setupSpinnerListeners() {
        // Only selections made by the user's touch change the language, not programmatic ones
        var isSpinnerTouched = false

        findViewByIdCached<Spinner>(R.id.spinnerLang)!!.setOnTouchListener { _, _ ->
            isSpinnerTouched = true
            // Returning false leaves the touch unconsumed, so the spinner still opens its
            // dropdown.
            false
        }

        findViewByIdCached<Spinner>(R.id.spinnerLang)!!.onItemSelectedListener = object: AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

                if (isSpinnerTouched) {
                    // For example, touching the spinner and picking position 2 applies
                    // languages[2].code. The flag is then reset so the next programmatic selection
                    // is ignored.
                    applyLanguage(languages[position].code)
                    Logger.debug("language code : ${languages[position].code}")
                    isSpinnerTouched = false
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                Logger.debug("nothing")
            }
        }
    }

    private fun applyLanguage(languageCode: String) {
        val language = PreferenceKey.LANGUAGE_CODE
        // Captured now because the callback runs later, after the messages have been fetched.
        val name = activity!!.localClassName
        val currentLanguage = language.getLanguageCode(activity!!.applicationContext)
        // When the stored code already equals the chosen one, nothing is saved, sent or fetched.
        if (currentLanguage != languageCode) {
            // Saved before the server update and the message fetch are started.
            language.saveLanguageCode(activity!!.applicationContext, languageCode)
            val context = activity!!.applicationContext
            TranslationLoader.putUserLanguage(context, retrofitService)
            TranslationLoader.fetchMessagesWithListener(activity!!.applicationContext, languageCode, object: TranslationLoader.Companion.Callback {
                override fun onComplete() {
                    // The fetch completes asynchronously; if the fragment has been detached by
                    // then, activity is null and the refresh is skipped.
                    val activity = activity ?: return
                    // The first matching substring wins, and contains is case-sensitive; a host
                    // whose name matches no branch gets no refresh at all.
                    when {
                        name.contains("ProfileActivity") -> {
                            (activity as ProfileActivity).onStart2()
                        }
                        name.contains("ChangePassword") -> {
                            (activity as ChangePasswordActivity).onStart2()
                        }
                        name.contains("EditPhone") -> {
                            (activity as EditPhoneActivity).onStart2()
                        }
                        name.contains("EditEmail") -> {
                            (activity as EditEmailActivity).onStart2()
                        }
                        name.contains("PointActivity") -> {
                            (activity as PointActivity).onStart2()
                        }
                        name.contains("CheckLimit") -> {
                            (activity as CheckLimitActivity).onStart2()
                        }
                        name.contains("VerifyBank") -> {
                            (activity as VerifyBankAccountActivity).onStart2()
                        }
                        name.contains("InviteActivity") -> {
                            (activity as InviteActivity).onStart2()
                        }
                        name.contains("InviteLink") -> {
                            (activity as InviteLinkActivity).onStart2()
                        }
                        name.contains("InviteList") -> {
                            (activity as InviteListActivity).onStart2()
                        }
                        name.contains("InviteMessage") -> {
                            (activity as InviteMessageActivity).onStart2()
                        }
                        name.contains("SupportHotline") -> {
                            (activity as SupportHotlineActivity).onStart2()
                        }
                        name.contains("SupportAsk") -> {
                            (activity as SupportAskActivity).onStart2()
                        }
                        name.contains("SupportFaq") -> {
                            (activity as SupportFaqActivity).onStart2()
                        }
                        name.contains("SupportBranch") -> {
                            (activity as SupportBranchActivity).onStart2()
                        }
                        name.contains("AskSubmit") -> {
                            (activity as AskSubmitActivity).onStart2()
                        }
                        name.contains("InternationalHistoryActivity") -> {
                            (activity as InternationalHistoryActivity).onStart2()
                        }
                        name.contains("PinSetting") -> {
                            (activity as PinSettingActivity).onStart2()
                        }
                        name.contains("ArsVerify") -> {
                            (activity as ArsVerifyActivity).onStart2()
                        }
                        name.contains("AutoDebit") -> {
                            (activity as AutoDebitActivity).onStart2()
                        }
                        name.contains("LocalHistory") -> {
                            (activity as LocalHistoryActivity).onStart2()
                        }
                    }
                }
            })
        }
    }

    // Each hosting activity has its own end-side drawer layout
    private fun closeDrawerForActivity(name: String) {
        // Uses the same substrings in the same order as applyLanguage; a host matching no branch
        // opens no drawer but still reaches putUserLanguage below.
        when {
            name.contains("ProfileActivity") -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerProfile).openDrawer(Gravity.END)
            }
            name.contains("ChangePassword") -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerChangePassword).openDrawer(Gravity.END)
            }
            name.contains("EditPhone") -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerEditPhone).openDrawer(Gravity.END)
            }
            name.contains("EditEmail") -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerEditEmail).openDrawer(Gravity.END)
            }
            name.contains("PointActivity") -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerPoint).openDrawer(Gravity.END)
            }
            name.contains("CheckLimit") -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerCheckLimit).openDrawer(Gravity.END)
            }
            name.contains("VerifyBank") -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerVerifyBank).openDrawer(Gravity.END)
            }
            name.contains("InviteActivity") -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerInvite).openDrawer(Gravity.END)
            }
            name.contains("InviteLink") -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerInviteLink).openDrawer(Gravity.END)
            }
            name.contains("InviteList") -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerInviteList).openDrawer(Gravity.END)
            }
            name.contains("InviteMessage") -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerInviteMessage).openDrawer(Gravity.END)
            }
            name.contains("SupportHotline") -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerSupportHotline).openDrawer(Gravity.END)
            }
            name.contains("SupportAsk") -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerSupportAsk).openDrawer(Gravity.END)
            }
            name.contains("SupportFaq") -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerSupportFaq).openDrawer(Gravity.END)
            }
            name.contains("SupportBranch") -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerSupportBranch).openDrawer(Gravity.END)
            }
            name.contains("AskSubmit") -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerAskSubmit).openDrawer(Gravity.END)
            }
            name.contains("InternationalHistoryActivity") -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerInternationalHistory).openDrawer(Gravity.END)
            }
            name.contains("PinSetting") -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerPinSetting).openDrawer(Gravity.END)
            }
            name.contains("ArsVerify") -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerArsVerify).openDrawer(Gravity.END)
            }
            name.contains("AutoDebit") -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerAutoDebit).openDrawer(Gravity.END)
            }
            name.contains("LocalHistory") -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerLocalHistory).openDrawer(Gravity.END)
            }
        }
        val context = activity!!.applicationContext
        // Runs on every menu tap, whichever branch matched.
        TranslationLoader.putUserLanguage(context, retrofitService)
    }

    private fun updateMenuIcon() {
        val context = activity!!.applicationContext

        // An empty token string hides the icon and skips the profile request entirely, leaving the
        // badge in whatever state it was in.
        if (TokenManager.getAccessToken(context) == "") {
            findViewByIdCached<ImageView>(R.id.ivNotification)!!.visibility = View.GONE
        } else {
            findViewByIdCached<ImageView>(R.id.ivNotification)!!.visibility = View.VISIBLE
            loadUserAlarm()
        }
    }

    private fun loadUserAlarm() {
        var totalAlarm = 0

        // Cancels any request still running from an earlier resume, so only one response updates
        // the badge.
        disposable?.dispose()
        // The request is subscribed on the io scheduler and its results are delivered on the main
        // thread, where the badge views are changed.
        disposable = retrofitService.getUserProfile()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                // Only the last emitted count is kept; the badge is updated once, in the
                // completion callback.
                totalAlarm = it.alarm
                Logger.debug("get user alarm : ${it.alarm}")
            }, {
                // After an error RxJava does not call the completion callback, so the badge keeps
                // its previous state.
                onUserProfileError(it)
            }, {
                updateAlarmBadge(totalAlarm)
            })
    }

    private fun onUserProfileError(error: Throwable) {
        Logger.debug("top fragment get user profile error : $error")
    }

    private fun updateAlarmBadge(totalAlarm: Int) {
        // Zero or negative counts hide the badge; a count of 3 shows the badge with the text "3".
        if (totalAlarm > 0) {
            showAlarmBadge(totalAlarm)
        } else {
            hideAlarmBadge()
        }
    }

    private fun showAlarmBadge(totalAlarm: Int) {
        findViewByIdCached<ConstraintLayout>(R.id.layoutAlarmBadge)!!.visibility = View.VISIBLE
        // The count is shown as a plain integer string, with no upper cap applied here.
        findViewByIdCached<TextView>(R.id.tvAlarmCount)!!.text = totalAlarm.toString()
    }

    private fun hideAlarmBadge() {
        findViewByIdCached<ConstraintLayout>(R.id.layoutAlarmBadge)!!.visibility = View.GONE
    }

    private fun clearViewCache() {
        // Only the cache is emptied; the fragment's views themselves are left to the framework.
        viewCache.clear()
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findViewByIdCached(id: Int): T? {
        // Returns the cached view if it casts to T; otherwise looks the id up in the fragment's
        // view and caches any non-null result. The result is null, and nothing is cached, when the
        // fragment has no view or the id is absent. Every caller applies !!, so each relies on the
        // view existing at that moment.
        return viewCache[id] as? T ?: view?.findViewById<T>(id)?.also {
            viewCache[id] = it
        }
    }
}
