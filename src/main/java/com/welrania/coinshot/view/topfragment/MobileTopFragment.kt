/*
 * Builds the header UI that the mobile-section activities embed. It has four controls: a back
 * button that finishes the host activity, a menu button that opens the host's end-side drawer, a
 * notification icon with an unread-count badge, and a language spinner. The host screen is
 * identified by matching the activity's localClassName against name fragments, both to pick a
 * drawer id and to pick which refresh method to call after a language change. A user-made spinner
 * selection goes through changeLanguage, which saves the code, hands off to TranslationLoader and,
 * once messages arrive, calls back into the host. On each resume the stored access token decides
 * whether the icon shows and whether the profile request that feeds the badge runs.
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
import com.welrania.coinshot.data.UserProfile
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.util.TranslationLoader
import com.welrania.coinshot.view.mobile.charge.MobileChargeMainActivity
import com.welrania.coinshot.view.mobile.charge.amount.MobileChargeAmountActivity
import com.welrania.coinshot.view.mobile.charge.detail.MobileChargeDetailActivity
import com.welrania.coinshot.view.mobile.charge.periodic.MobileChargePeriodicActivity
import com.welrania.coinshot.view.mobile.charge.preview.MobilePlanPreviewActivity
import com.welrania.coinshot.view.mobile.check.MobileCheckMainActivity
import com.welrania.coinshot.view.mobile.check.usage.MobileCheckUsageActivity
import com.welrania.coinshot.view.mobile.info.MobileMyInfoActivity
import com.welrania.coinshot.view.mobile.invite.MobileInviteMainActivity
import com.welrania.coinshot.view.mobile.join.complete.MobileJoinFirstApprovalActivity
import com.welrania.coinshot.view.mobile.join.complete.MobileJoinFirstCompleteActivity
import com.welrania.coinshot.view.mobile.join.complete.second.awaiting.MobileJoinSecondAwaitingActivity
import com.welrania.coinshot.view.mobile.join.complete.second.awaiting.new_.MobileJoinAwaitingActivity
import com.welrania.coinshot.view.mobile.join.complete.second.done.MobileSecondDoneActivity
import com.welrania.coinshot.view.mobile.join.complete.second.open.MobileJoinOpenActivity
import com.welrania.coinshot.view.mobile.join.confirm.page1.MobileJoinApplicationConfirm1Activity
import com.welrania.coinshot.view.mobile.join.confirm.page2.MobileJoinApplicationConfirm2Activity
import com.welrania.coinshot.view.mobile.join.device.MobileJoinDeviceActivity
import com.welrania.coinshot.view.mobile.join.device.detail.MobileDeviceDetailActivity
import com.welrania.coinshot.view.mobile.join.info.basicinfo.MobileJoinBasicInfoActivity
import com.welrania.coinshot.view.mobile.join.info.basicinfo.MobileJoinBasicInfoEditActivity
import com.welrania.coinshot.view.mobile.join.info.foreign.MobileJoinForeignRegisterActivity
import com.welrania.coinshot.view.mobile.join.info.jumin.MobileJoinJuminRegisterActivity
import com.welrania.coinshot.view.mobile.join.info.passport.MobileJoinPassportRegisterActivity
import com.welrania.coinshot.view.mobile.join.info.select.MobileJoinSelectCertificateActivity
import com.welrania.coinshot.view.mobile.join.method.MobileJoinMethodActivity
import com.welrania.coinshot.view.mobile.join.method.sim.MobileJoinSimInfoActivity
import com.welrania.coinshot.view.mobile.join.moveverify.MobileJoinMoveVerifyActivity
import com.welrania.coinshot.view.mobile.join.moveverify.MobileJoinSerialActivity
import com.welrania.coinshot.view.mobile.join.newnum.MobileJoinNewNumberActivity
import com.welrania.coinshot.view.mobile.join.pay.complete.MobileJoinPayCompleteActivity
import com.welrania.coinshot.view.mobile.join.pay.complete.MobileJoinPayFailActivity
import com.welrania.coinshot.view.mobile.join.pay.select.MobileJoinPaySelectActivity
import com.welrania.coinshot.view.mobile.join.pay.withdraw.MobileJoinPayActivity
import com.welrania.coinshot.view.mobile.join.phone.MobileJoinPhoneActivity
import com.welrania.coinshot.view.mobile.join.phone.select.MobileJoinPhoneSelectActivity
import com.welrania.coinshot.view.mobile.join.pickup.delivery.MobileJoinDeliveryActivity
import com.welrania.coinshot.view.mobile.join.pickup.issuance.MobileJoinIssuanceActivity
import com.welrania.coinshot.view.mobile.join.pickup.issuance.getusim.MobileJoinIssuanceCompleteActivity
import com.welrania.coinshot.view.mobile.join.pickup.issuance.getusim.MobileJoinIssuanceGetUsimActivity
import com.welrania.coinshot.view.mobile.join.pickup.issuance.map.MobileIssuanceMapActivity
import com.welrania.coinshot.view.mobile.join.pickup.method.MobileJoinPickupMethodActivity
import com.welrania.coinshot.view.mobile.join.plan.MobilePlanActivity
import com.welrania.coinshot.view.mobile.join.plan.detail.MobilePlanDetailActivity
import com.welrania.coinshot.view.mobile.join.plan.list.MobilePlanListActivity
import com.welrania.coinshot.view.mobile.join.promotion.MobileJoinPromotionActivity
import com.welrania.coinshot.view.mobile.join.type.MobileJoinTypeActivity
import com.welrania.coinshot.view.mobile.support.call.MobileSupportCallActivity
import com.welrania.coinshot.view.mobile.support.faq.MobileSupportFaqActivity
import com.welrania.coinshot.view.mobile.support.main.MobileSupportMainActivity
import com.welrania.coinshot.view.mobile.support.phone.MobileSupportPhoneActivity
import com.welrania.coinshot.view.mobile.support.phone.list.MobilePhoneListActivity
import com.welrania.coinshot.view.mobile.support.phone.manufacture.MobilePhoneManufactureActivity
import com.welrania.coinshot.view.mobile.support.usim.MobileInstallUsimActivity
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.getKoin

class MobileTopFragment : Fragment() {
    /**
     * Handle for the single in-flight user-profile request. loadUserProfile replaces it after
     * disposing the previous one, and onDestroy releases it, so at most one request is tracked at
     * a time.
     */
    private var disposable: Disposable? = null
    /**
     * Resolved from Koin only on first use, which is either a profile load from onResume or a
     * language change. No lookup happens while the fragment is only inflating.
     */
    private val retrofitService: RetrofitService by lazy {
        getKoin().get<RetrofitService>()
    }
    /**
     * Empty until onViewCreated fills it. The spinner listener indexes into this list by adapter
     * position, so it must hold the same entries, in the same order, as the list given to the
     * adapter.
     */
    private var languages = listOf<Language>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.fragment_mobile_top, container, false)
        // The back control closes whichever activity currently hosts this fragment, not just the
        // fragment.
        val backBtn = rootView.findViewById<ConstraintLayout>(R.id.layoutBack)

        // !! throws if activity is null when the button is tapped.
        backBtn.setOnClickListener { view ->
            activity!!.finish()
        }

        // The menu control has no drawer of its own. It reaches into the host activity's layout
        // and opens a DrawerLayout that the host must contain under the id chosen below.
        val profileBtn = rootView.findViewById<ConstraintLayout>(R.id.layoutMenu)

        profileBtn.setOnClickListener { view ->
            val activityName = activity!!.localClassName
            // The first matching branch wins, and there is no else branch. A host whose name
            // matches nothing makes the tap a no-op. A host whose name matches but whose layout
            // lacks the chosen id makes findViewById return null, and the call on it then fails.
            // When adding a screen, put a more specific fragment before any shorter one it
            // contains.
            when {
                activityName.contains("MobileInviteMain") -> {
                    activity!!.findViewById<DrawerLayout>(R.id.drawerMobileInviteMain)
                        .openDrawer(Gravity.END)
                }
                activityName.contains("MobileMyInfo") -> {
                    activity!!.findViewById<DrawerLayout>(R.id.drawerMobileMyInfo)
                        .openDrawer(Gravity.END)
                }
                activityName.contains("MobileCheckMain") -> {
                    activity!!.findViewById<DrawerLayout>(R.id.drawerMobileCheckMain)
                        .openDrawer(Gravity.END)
                }
                activityName.contains("MobileCheckUsage") -> {
                    activity!!.findViewById<DrawerLayout>(R.id.drawerMobileCheckUsage)
                        .openDrawer(Gravity.END)
                }
                // The preview screen opens the drawer with id drawerMobilePlan, the same id used
                // for the exact MobilePlanActivity match further down.
                activityName.contains("MobilePlanPreview") -> {
                    activity!!.findViewById<DrawerLayout>(R.id.drawerMobilePlan)
                        .openDrawer(Gravity.END)
                }
                activityName.contains("MobileJoinMethod") -> {
                    activity!!.findViewById<DrawerLayout>(R.id.drawerMobileJoinMethod)
                        .openDrawer(Gravity.END)
                }
                activityName.contains("MobileJoinSimInfo") -> {
                    activity!!.findViewById<DrawerLayout>(R.id.drawerMobileJoinSimInfo)
                        .openDrawer(Gravity.END)
                }
                activityName.contains("MobileJoinDevice") -> {
                    activity!!.findViewById<DrawerLayout>(R.id.drawerMobileJoinDevice)
                        .openDrawer(Gravity.END)
                }
                activityName.contains("MobileDeviceDetail") -> {
                    activity!!.findViewById<DrawerLayout>(R.id.drawerMobileDeviceDetail)
                        .openDrawer(Gravity.END)
                }
                activityName.contains("MobileJoinType") -> {
                    activity!!.findViewById<DrawerLayout>(R.id.drawerMobileJoinType)
                        .openDrawer(Gravity.END)
                }
                // The match includes the Activity suffix, so MobileJoinPhoneSelectActivity does
                // not hit this branch and falls through to the next one.
                activityName.contains("MobileJoinPhoneActivity") -> {
                    activity!!.findViewById<DrawerLayout>(R.id.drawerMobileJoinPhone)
                        .openDrawer(Gravity.END)
                }
                activityName.contains("MobileJoinPhoneSelect") -> {
                    activity!!.findViewById<DrawerLayout>(R.id.drawerMobileJoinPhoneSelect)
                        .openDrawer(Gravity.END)
                }
                // This is whole-string equality rather than contains. Only a class at exactly this
                // relative path matches, so moving the class to another package makes this branch
                // stop matching.
                activityName == "view.mobile.join.plan.MobilePlanActivity" -> {
                    activity!!.findViewById<DrawerLayout>(R.id.drawerMobilePlan)
                        .openDrawer(Gravity.END)
                }
                activityName.contains("MobilePlanList") -> {
                    activity!!.findViewById<DrawerLayout>(R.id.drawerMobilePlanList)
                        .openDrawer(Gravity.END)
                }
                activityName.contains("MobilePlanDetail") -> {
                    activity!!.findViewById<DrawerLayout>(R.id.drawerMobilePlanDetail)
                        .openDrawer(Gravity.END)
                }
                // The suffixed match catches MobileJoinBasicInfoActivity first.
                // MobileJoinBasicInfoEditActivity does not contain this text, so it reaches the
                // Edit branch.
                activityName.contains("MobileJoinBasicInfoActivity") -> {
                    activity!!.findViewById<DrawerLayout>(R.id.drawerMobileJoinBasicInfo)
                        .openDrawer(Gravity.END)
                }
                activityName.contains("MobileJoinBasicInfoEdit") -> {
                    activity!!.findViewById<DrawerLayout>(R.id.drawerMobileJoinBasicInfoEdit)
                        .openDrawer(Gravity.END)
                }
                activityName.contains("MobileJoinSelectCertificate") -> {
                    activity!!.findViewById<DrawerLayout>(R.id.drawerMobileJoinSelectCertificate)
                        .openDrawer(Gravity.END)
                }
                // This shorter fragment must stay after both BasicInfo branches above. Otherwise
                // it would also capture MobileJoinBasicInfoEditActivity and open the wrong drawer
                // id.
                activityName.contains("MobileJoinBasicInfo") -> {
                    activity!!.findViewById<DrawerLayout>(R.id.drawerMobileJoinBasicInfo)
                        .openDrawer(Gravity.END)
                }
                activityName.contains("MobileJoinForeignRegister") -> {
                    activity!!.findViewById<DrawerLayout>(R.id.drawerMobileJoinForeignRegister)
                        .openDrawer(Gravity.END)
                }
                activityName.contains("MobileJoinJumin") -> {
                    activity!!.findViewById<DrawerLayout>(R.id.drawerMobileJoinJumin)
                        .openDrawer(Gravity.END)
                }
                activityName.contains("MobileJoinPassport") -> {
                    activity!!.findViewById<DrawerLayout>(R.id.drawerMobileJoinPassport)
                        .openDrawer(Gravity.END)
                }
                activityName.contains("MobileJoinMoveVerify") -> {
                    activity!!.findViewById<DrawerLayout>(R.id.drawerMobileJoinMoveVerify)
                        .openDrawer(Gravity.END)
                }
                activityName.contains("MobileJoinNewNumber") -> {
                    activity!!.findViewById<DrawerLayout>(R.id.drawerMobileJoinNewNumber)
                        .openDrawer(Gravity.END)
                }
                activityName.contains("MobileJoinPromotion") -> {
                    activity!!.findViewById<DrawerLayout>(R.id.drawerMobileJoinPromotion)
                        .openDrawer(Gravity.END)
                }
                activityName.contains("MobileJoinFirstComplete") -> {
                    activity!!.findViewById<DrawerLayout>(R.id.drawerMobileJoinFirstComplete)
                        .openDrawer(Gravity.END)
                }
                activityName.contains("MobileJoinFirstApproval") -> {
                    activity!!.findViewById<DrawerLayout>(R.id.drawerMobileJoinFirstApproval)
                        .openDrawer(Gravity.END)
                }
                activityName.contains("MobileJoinApplicationConfirm1") -> {
                    activity!!.findViewById<DrawerLayout>(R.id.drawerMobileJoinApplicationConfirm1)
                        .openDrawer(Gravity.END)
                }
                activityName.contains("MobileJoinApplicationConfirm2") -> {
                    activity!!.findViewById<DrawerLayout>(R.id.drawerMobileJoinApplicationConfirm2)
                        .openDrawer(Gravity.END)
                }
                activityName.contains("MobileJoinPaySelect") -> {
                    activity!!.findViewById<DrawerLayout>(R.id.drawerMobileJoinPaySelect)
                        .openDrawer(Gravity.END)
                }
                // Keeping the Activity suffix stops this branch from matching the PaySelect,
                // PayComplete and PayFail screens. Each of those has its own branch.
                activityName.contains("MobileJoinPayActivity") -> {
                    activity!!.findViewById<DrawerLayout>(R.id.drawerMobileJoinPay)
                        .openDrawer(Gravity.END)
                }
                activityName.contains("MobileJoinPayComplete") -> {
                    activity!!.findViewById<DrawerLayout>(R.id.drawerMobileJoinPayComplete)
                        .openDrawer(Gravity.END)
                }
                activityName.contains("MobileJoinPayFail") -> {
                    activity!!.findViewById<DrawerLayout>(R.id.drawerMobileJoinPayFail)
                        .openDrawer(Gravity.END)
                }
                activityName.contains("MobileJoinSecondAwaiting") -> {
                    activity!!.findViewById<DrawerLayout>(R.id.drawerMobileJoinSecondAwaiting)
                        .openDrawer(Gravity.END)
                }
                // MobileJoinSecondAwaiting does not contain the text MobileJoinAwaiting, so these
                // two branches cannot capture each other's hosts.
                activityName.contains("MobileJoinAwaiting") -> {
                    activity!!.findViewById<DrawerLayout>(R.id.drawerMobileJoinAwaiting)
                        .openDrawer(Gravity.END)
                }
                activityName.contains("MobileSecondDone") -> {
                    activity!!.findViewById<DrawerLayout>(R.id.drawerMobileSecondDone)
                        .openDrawer(Gravity.END)
                }
                activityName.contains("MobileJoinOpen") -> {
                    activity!!.findViewById<DrawerLayout>(R.id.drawerMobileJoinOpen)
                        .openDrawer(Gravity.END)
                }
                // The suffix keeps MobileJoinIssuanceGetUsim and MobileJoinIssuanceComplete out of
                // this branch.
                activityName.contains("MobileJoinIssuanceActivity") -> {
                    activity!!.findViewById<DrawerLayout>(R.id.drawerMobileJoinIssuance)
                        .openDrawer(Gravity.END)
                }
                activityName.contains("MobileIssuanceMap") -> {
                    activity!!.findViewById<DrawerLayout>(R.id.drawerMobileIssuanceMap)
                        .openDrawer(Gravity.END)
                }
                activityName.contains("MobileJoinPickupMethod") -> {
                    activity!!.findViewById<DrawerLayout>(R.id.drawerMobileJoinPickupMethod)
                        .openDrawer(Gravity.END)
                }
                activityName.contains("MobileJoinIssuanceGetUsim") -> {
                    activity!!.findViewById<DrawerLayout>(R.id.drawerMobileJoinIssuanceGetUsim)
                        .openDrawer(Gravity.END)
                }
                activityName.contains("MobileJoinIssuanceComplete") -> {
                    activity!!.findViewById<DrawerLayout>(R.id.drawerMobileJoinIssuanceComplete)
                        .openDrawer(Gravity.END)
                }
                activityName.contains("MobileJoinDelivery") -> {
                    activity!!.findViewById<DrawerLayout>(R.id.drawerMobileJoinDelivery)
                        .openDrawer(Gravity.END)
                }
                activityName.contains("MobileSupportMain") -> {
                    activity!!.findViewById<DrawerLayout>(R.id.drawerMobileSupportMain)
                        .openDrawer(Gravity.END)
                }
                activityName.contains("MobileSupportCall") -> {
                    activity!!.findViewById<DrawerLayout>(R.id.drawerMobileSupportCall)
                        .openDrawer(Gravity.END)
                }
                activityName.contains("MobileSupportFaq") -> {
                    activity!!.findViewById<DrawerLayout>(R.id.drawerMobileSupportFaq)
                        .openDrawer(Gravity.END)
                }
                // MobilePhoneManufacture and MobilePhoneList hosts do not contain
                // MobileSupportPhone, so they fall through to their own branches below.
                activityName.contains("MobileSupportPhone") -> {
                    activity!!.findViewById<DrawerLayout>(R.id.drawerMobileSupportPhone)
                        .openDrawer(Gravity.END)
                }
                activityName.contains("MobilePhoneManufacture") -> {
                    activity!!.findViewById<DrawerLayout>(R.id.drawerMobilePhoneManufacture)
                        .openDrawer(Gravity.END)
                }
                activityName.contains("MobilePhoneList") -> {
                    activity!!.findViewById<DrawerLayout>(R.id.drawerMobilePhoneList)
                        .openDrawer(Gravity.END)
                }
                activityName.contains("MobileInstallUsim") -> {
                    activity!!.findViewById<DrawerLayout>(R.id.drawerMobileInstallUsim)
                        .openDrawer(Gravity.END)
                }
                activityName.contains("MobileJoinSerial") -> {
                    activity!!.findViewById<DrawerLayout>(R.id.drawerMobileJoinSerial)
                        .openDrawer(Gravity.END)
                }
                activityName.contains("MobileChargeMain") -> {
                    activity!!.findViewById<DrawerLayout>(R.id.drawerMobileChargeMain)
                        .openDrawer(Gravity.END)
                }
                activityName.contains("MobileChargePeriodic") -> {
                    activity!!.findViewById<DrawerLayout>(R.id.drawerMobileChargePeriodic)
                        .openDrawer(Gravity.END)
                }
                // The charge-detail screen opens the drawer with id drawerMobilePlanDetail, the id
                // the MobilePlanDetail branch also uses.
                activityName.contains("MobileChargeDetail") -> {
                    activity!!.findViewById<DrawerLayout>(R.id.drawerMobilePlanDetail)
                        .openDrawer(Gravity.END)
                }
                activityName.contains("MobileChargeAmount") -> {
                    activity!!.findViewById<DrawerLayout>(R.id.drawerMobileChargeAmount)
                        .openDrawer(Gravity.END)
                }
                // changeLanguage has no matching branch for this name, so on this host a language
                // change saves and fetches but calls no refresh method.
                activityName.contains("MobileWebViewActivity") -> {
                    activity!!.findViewById<DrawerLayout>(R.id.drawerMobileWebView)
                        .openDrawer(Gravity.END)
                }
            }
        }
        // The icon starts in whatever state the layout gives it. onResume then shows or hides it
        // from the stored access token.
        val notificationBtn = rootView.findViewById<ImageView>(R.id.imageNotification)

        notificationBtn.setOnClickListener { view ->
            val launcher = ReactPageState;
            // The application context is what launch receives, not the activity.
            val applicationContext = activity!!.applicationContext;
            // Opens the Notification page with an empty LinkedHashMap as the third argument.
            launcher.launch(applicationContext, ReactPage.Notification, LinkedHashMap());
        }

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The field copy that the selection listener and onResume use to map positions to language
        // codes.
        languages = PreferenceKey.LANGUAGE_LIST.getLanguageList(
            activity!!.applicationContext
        )
        val languageSpinner = view.findViewById<Spinner>(R.id.spinnerLang)

        // A second read of the same preference key, passed to the adapter. Positions stay aligned
        // with the field only while both reads return the same list.
        val languageList = PreferenceKey.LANGUAGE_LIST.getLanguageList(
            activity!!.applicationContext
        );

        // The adapter gets the application context, the list and the fixed string mobile as its
        // third argument.
        val adapter = LanguageSpinnerUrlAdapter(
            activity!!.applicationContext,
            languageList,
            "mobile");

        // Setting the adapter and the selection both happen in code. Any onItemSelected these
        // cause arrives without a prior touch, so the listener below ignores it.
        languageSpinner.adapter = adapter

        // select language
        TranslationLoader.selectLanguageSpinner(
            activity!!.applicationContext,
            languageSpinner,
            languages
        )


        // Listeners are attached after the initial selection. Their touch flag makes the order
        // between the selection and its callback harmless.
        setupSpinnerListeners()
    }

    /**
     * setup listener for language spinner
     * a selection only counts after the user touched the spinner
     */
    private fun setupSpinnerListeners() {
        // A local captured by both lambdas below, so the touch listener and the selection listener
        // share one flag per call of this method. It is called once, from onViewCreated.
        var isSpinnerTouched = false
        // view is non-null here because this runs from onViewCreated, after onCreateView has
        // returned the root.
        val languageSpinner = view!!.findViewById<Spinner>(R.id.spinnerLang)

        // Returning false leaves the touch unconsumed, so the Spinner still handles it and opens
        // its dropdown as usual. The listener only records that a touch happened.
        languageSpinner.setOnTouchListener { v, event ->
            isSpinnerTouched = true
            false
        }

        languageSpinner.onItemSelectedListener = object :
            AdapterView.OnItemSelectedListener {
            // Called for user picks and for selections set in code, including the ones from
            // selectLanguageSpinner in onViewCreated and onResume.
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {

                // ignore selections that were not made by
                // touching the spinner
                if (isSpinnerTouched) {
                    // The code comes from the field list at the adapter position. For example,
                    // position 1 with languages [en, ja] passes ja. A position past the field's
                    // size throws IndexOutOfBoundsException.
                    changeLanguage(languages[position].code)
                    Logger.debug("language code : " + languages[position].code)

                    // reset flag
                    isSpinnerTouched = false
                }
            }

            // Only logs; the saved language is left unchanged when the selection is cleared.
            override fun onNothingSelected(parent: AdapterView<*>?) {
                Logger.debug("nothing")
            }
        }
    }

    /**
     * save the language and reload the messages of the current screen if it changed
     */
    private fun changeLanguage(languageCode: String) {
        // Captured now and used later inside the asynchronous callback, so the refresh targets the
        // screen that was active when the change began.
        val activityName = activity!!.localClassName
        val key = PreferenceKey.LANGUAGE_CODE;
        // Compared with the new code below. Picking the language that is already saved returns
        // without saving, fetching or refreshing.
        val oldLanguageCode = key.getLanguageCode(activity!!.applicationContext)
        val applicationContext = activity!!.applicationContext;

        // For example, old code en and new code ja differ, so all three steps run. Old ja and new
        // ja skip them.
        if (oldLanguageCode != languageCode) {
            // save
            key.saveLanguageCode(applicationContext, languageCode);
            val loader = TranslationLoader;
            // Called with the application context and the Koin-provided RetrofitService, which
            // triggers the lazy lookup on the first change.
            loader.putUserLanguage(applicationContext, retrofitService);

            // Unlike putUserLanguage, this call gets the new code explicitly. The host screen is
            // refreshed only from onComplete, after this fetch reports completion.
            loader.fetchMessagesWithListener(
                applicationContext,
                languageCode,
                object : TranslationLoader.Companion.Callback {
                    override fun onComplete() {

                        // By the time the fetch completes, the fragment may no longer be attached.
                        // A null activity returns without refreshing anything.
                        val fragmentActivity = activity ?: return;

                        // Each branch casts the host to the class its name fragment implies. A
                        // class whose name matches a fragment but is a different type throws
                        // ClassCastException, so a name and its cast must change together. A name
                        // with no branch gets no refresh.
                        when {
                            activityName.contains("MobileInviteMain") -> {
                                (fragmentActivity as MobileInviteMainActivity).onStart2()
                            }
                            activityName.contains("MobileMyInfo") -> {
                                (fragmentActivity as MobileMyInfoActivity).onStart2()
                            }
                            activityName.contains("MobileCheckMain") -> {
                                (fragmentActivity as MobileCheckMainActivity).onStart2()
                            }
                            activityName.contains("MobileCheckUsage") -> {
                                (fragmentActivity as MobileCheckUsageActivity).onStart2()
                            }
                            activityName.contains("MobilePlanPreview") -> {
                                (fragmentActivity as MobilePlanPreviewActivity).onStart2()
                            }
                            activityName.contains("MobileJoinMethod") -> {
                                (fragmentActivity as MobileJoinMethodActivity).onStart2()
                            }
                            activityName.contains("MobileJoinSimInfo") -> {
                                (fragmentActivity as MobileJoinSimInfoActivity).onStart2()
                            }
                            activityName.contains("MobileJoinDevice") -> {
                                (fragmentActivity as MobileJoinDeviceActivity).onStart2()
                            }
                            activityName.contains("MobileDeviceDetail") -> {
                                (fragmentActivity as MobileDeviceDetailActivity).onStart2()
                            }
                            activityName.contains("MobileJoinType") -> {
                                (fragmentActivity as MobileJoinTypeActivity).onStart2()
                            }
                            activityName.contains("MobileJoinPhoneActivity") -> {
                                (fragmentActivity as MobileJoinPhoneActivity).onStart2()
                            }
                            activityName.contains("MobileJoinPhoneSelect") -> {
                                (fragmentActivity as MobileJoinPhoneSelectActivity).onStart2()
                            }
                            // The same exact-path equality as in the drawer dispatch, so only
                            // MobilePlanActivity at this relative path is refreshed here.
                            activityName == "view.mobile.join.plan.MobilePlanActivity" -> {
                                (fragmentActivity as MobilePlanActivity).onStart2()
                            }
                            activityName.contains("MobilePlanList") -> {
                                (fragmentActivity as MobilePlanListActivity).onStart2()
                            }
                            activityName.contains("MobilePlanDetail") -> {
                                (fragmentActivity as MobilePlanDetailActivity).onStart2()
                            }
                            activityName.contains("MobileJoinBasicInfoActivity") -> {
                                (fragmentActivity as MobileJoinBasicInfoActivity).onStart2()
                            }
                            // The edit screen is refreshed with refreshUi rather than onStart2.
                            // This branch must stay ahead of the shorter MobileJoinBasicInfo match
                            // below, which would cast this host to the wrong class.
                            activityName.contains("MobileJoinBasicInfoEdit") -> {
                                (fragmentActivity as MobileJoinBasicInfoEditActivity).refreshUi()
                            }
                            activityName.contains("MobileJoinSelectCertificate") -> {
                                (fragmentActivity as MobileJoinSelectCertificateActivity).onStart2()
                            }
                            // Reached only by names containing MobileJoinBasicInfo that missed
                            // both branches above. Any such host must be a
                            // MobileJoinBasicInfoActivity for the cast to succeed.
                            activityName.contains("MobileJoinBasicInfo") -> {
                                (fragmentActivity as MobileJoinBasicInfoActivity).onStart2()
                            }
                            activityName.contains("MobileJoinForeignRegister") -> {
                                (fragmentActivity as MobileJoinForeignRegisterActivity).onStart2()
                            }
                            activityName.contains("MobileJoinJumin") -> {
                                (fragmentActivity as MobileJoinJuminRegisterActivity).onStart2()
                            }
                            activityName.contains("MobileJoinPassport") -> {
                                (fragmentActivity as MobileJoinPassportRegisterActivity).onStart2()
                            }
                            activityName.contains("MobileJoinMoveVerify") -> {
                                (fragmentActivity as MobileJoinMoveVerifyActivity).onStart2()
                            }
                            activityName.contains("MobileJoinNewNumber") -> {
                                (fragmentActivity as MobileJoinNewNumberActivity).onStart2()
                            }
                            activityName.contains("MobileJoinPromotion") -> {
                                (fragmentActivity as MobileJoinPromotionActivity).onStart2()
                            }
                            // The two first-stage completion screens refresh through refreshScreen
                            // instead of onStart2.
                            activityName.contains("MobileJoinFirstComplete") -> {
                                (fragmentActivity as MobileJoinFirstCompleteActivity).refreshScreen()
                            }
                            activityName.contains("MobileJoinFirstApproval") -> {
                                (fragmentActivity as MobileJoinFirstApprovalActivity).refreshScreen()
                            }
                            activityName.contains("MobileJoinApplicationConfirm1") -> {
                                (fragmentActivity as MobileJoinApplicationConfirm1Activity).onStart2()
                            }
                            activityName.contains("MobileJoinApplicationConfirm2") -> {
                                (fragmentActivity as MobileJoinApplicationConfirm2Activity).onStart2()
                            }
                            activityName.contains("MobileJoinPaySelect") -> {
                                (fragmentActivity as MobileJoinPaySelectActivity).onStart2()
                            }
                            activityName.contains("MobileJoinPayActivity") -> {
                                (fragmentActivity as MobileJoinPayActivity).onStart2()
                            }
                            activityName.contains("MobileJoinPayComplete") -> {
                                (fragmentActivity as MobileJoinPayCompleteActivity).onStart2()
                            }
                            // The pay-failure screen reloads by calling initUi.
                            activityName.contains("MobileJoinPayFail") -> {
                                (fragmentActivity as MobileJoinPayFailActivity).initUi()
                            }
                            activityName.contains("MobileJoinSecondAwaiting") -> {
                                (fragmentActivity as MobileJoinSecondAwaitingActivity).onStart2()
                            }
                            activityName.contains("MobileJoinAwaiting") -> {
                                (fragmentActivity as MobileJoinAwaitingActivity).onStart2()
                            }
                            activityName.contains("MobileSecondDone") -> {
                                (fragmentActivity as MobileSecondDoneActivity).onStart2()
                            }
                            // The open screen reloads by calling initView.
                            activityName.contains("MobileJoinOpen") -> {
                                (fragmentActivity as MobileJoinOpenActivity).initView()
                            }
                            activityName.contains("MobileJoinIssuanceActivity") -> {
                                (fragmentActivity as MobileJoinIssuanceActivity).onStart2()
                            }
                            activityName.contains("MobileIssuanceMap") -> {
                                (fragmentActivity as MobileIssuanceMapActivity).onStart2()
                            }
                            activityName.contains("MobileJoinPickupMethod") -> {
                                (fragmentActivity as MobileJoinPickupMethodActivity).onStart2()
                            }
                            activityName.contains("MobileJoinIssuanceGetUsim") -> {
                                (fragmentActivity as MobileJoinIssuanceGetUsimActivity).onStart2()
                            }
                            // The issuance-complete screen reloads through setupScreen, as the
                            // serial screen does further down.
                            activityName.contains("MobileJoinIssuanceComplete") -> {
                                (fragmentActivity as MobileJoinIssuanceCompleteActivity).setupScreen()
                            }
                            activityName.contains("MobileJoinDelivery") -> {
                                (fragmentActivity as MobileJoinDeliveryActivity).onStart2()
                            }
                            // The support main screen reloads through initScreen.
                            activityName.contains("MobileSupportMain") -> {
                                (fragmentActivity as MobileSupportMainActivity).initScreen()
                            }
                            activityName.contains("MobileSupportCall") -> {
                                (fragmentActivity as MobileSupportCallActivity).onStart2()
                            }
                            activityName.contains("MobileSupportFaq") -> {
                                (fragmentActivity as MobileSupportFaqActivity).onStart2()
                            }
                            activityName.contains("MobileSupportPhone") -> {
                                (fragmentActivity as MobileSupportPhoneActivity).onStart2()
                            }
                            activityName.contains("MobilePhoneManufacture") -> {
                                (fragmentActivity as MobilePhoneManufactureActivity).onStart2()
                            }
                            activityName.contains("MobilePhoneList") -> {
                                (fragmentActivity as MobilePhoneListActivity).onStart2()
                            }
                            // The USIM install screen reloads through initialize.
                            activityName.contains("MobileInstallUsim") -> {
                                (fragmentActivity as MobileInstallUsimActivity).initialize()
                            }
                            activityName.contains("MobileJoinSerial") -> {
                                (fragmentActivity as MobileJoinSerialActivity).setupScreen()
                            }
                            activityName.contains("MobileChargeMain") -> {
                                (fragmentActivity as MobileChargeMainActivity).onStart2()
                            }
                            activityName.contains("MobileChargePeriodic") -> {
                                (fragmentActivity as MobileChargePeriodicActivity).onStart2()
                            }
                            // This refresh branch casts to MobileChargeDetailActivity, even though
                            // the drawer branch for the same name opens the plan-detail drawer id.
                            activityName.contains("MobileChargeDetail") -> {
                                (fragmentActivity as MobileChargeDetailActivity).onStart2()
                            }
                            activityName.contains("MobileChargeAmount") -> {
                                (fragmentActivity as MobileChargeAmountActivity).onStart2()
                            }
                        }
                    }
                });
        }
    }

    // refreshes the notification icon and the selected language
    override fun onResume() {
        // Runs on every return to the screen, not only on the first show. The badge and the
        // spinner selection are therefore recomputed each time.
        super.onResume()

        // A fresh profile request is issued on each resume when a token is present, disposing any
        // still-pending earlier one.
        updateNotificationIcon()

        // This selection is set in code, and isSpinnerTouched is false after any handled pick, so
        // onItemSelected ignores the resulting callback. languages was filled in onViewCreated,
        // which runs before the first onResume.
        TranslationLoader.selectLanguageSpinner(
            activity!!.applicationContext,
            view!!.findViewById(R.id.spinnerLang),
            languages
        )
    }

    /**
     * The stored access token decides both the icon's visibility and whether the badge is
     * refreshed. The badge layout itself is not touched when the icon is hidden.
     */
    private fun updateNotificationIcon() {
        // Companion is referenced directly, so getAccessToken below is called on the companion
        // object.
        val loader = TokenManager.Companion;
        val applicationContext = activity!!.applicationContext;
        val accessToken = loader.getAccessToken(applicationContext);

        // Only an exactly empty string takes this branch; any non-empty value, whatever its
        // content, shows the icon and loads the profile.
        if (accessToken == "") {
            val notificationBtn = view!!.findViewById<ImageView>(R.id.imageNotification)
            notificationBtn.visibility = View.GONE
        } else {
            val notificationBtn = view!!.findViewById<ImageView>(R.id.imageNotification)
            notificationBtn.visibility = View.VISIBLE

            // load count
            loadUserProfile()
        }
    }

    private fun loadUserProfile() {
        // A local written by the next-item callback and read in the completion callback. If the
        // stream completes without emitting, it stays 0 and the badge is hidden.
        var alarm = 0

        // Disposes the previous request before replacing its handle.
        disposable?.dispose()
        // The request is subscribed on the io scheduler and its callbacks are observed on the main
        // thread. The view updates in the completion callback therefore run on the UI thread.
        disposable = retrofitService.getUserProfile()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { userProfile: UserProfile ->
                    alarm = userProfile.alarm
                    // Only records the count. The badge is not changed until the stream completes,
                    // so the last emitted value wins.
                    Logger.debug("get user alarm : $alarm")
                },
                { error ->
                    Logger.debug("top fragment get user profile error : $error")
                },
                {
                    // For example, alarm 3 shows the badge with text 3. A value of 0, or any
                    // negative value, hides it.
                    if (alarm > 0) {
                        showAlarmCount(alarm)
                    } else {
                        hideAlarmBadge()
                    }
                }
            )
    }

    private fun showAlarmCount(alarmCount: Int) {
        // The badge container is shown before its text is set. Both lookups go through the
        // fragment's view, which must still exist when the completion callback runs.
        val alarmDot = view!!.findViewById<ConstraintLayout>(R.id.layoutAlarmCount)
        alarmDot.visibility = View.VISIBLE

        val alarmCountText = view!!.findViewById<TextView>(R.id.textAlarmCount)
        // The count is written as its plain decimal string with no upper cap, so 120 shows as 120.
        alarmCountText.text = "$alarmCount"
    }

    private fun hideAlarmBadge() {
        // Only the container is hidden. The old number stays in the TextView until showAlarmCount
        // overwrites it.
        val alarmDot = view!!.findViewById<ConstraintLayout>(R.id.layoutAlarmCount)
        alarmDot.visibility = View.GONE
    }

    // releases the pending user profile request
    override fun onDestroy() {
        super.onDestroy()
        // Releases the handle from the last loadUserProfile, so no callback from that request
        // reaches the view after this point. A null handle, when no profile was ever loaded, is
        // skipped.
        disposable?.dispose()
    }
}
