/*
 * Builds the top bar that the screens named in its tables share: a back button, a menu trigger, a
 * notification bell with an unread-count badge, and a language spinner. A menu tap goes to
 * openScreenByName, which matches the host activity's localClassName against substrings and opens
 * the matching DrawerLayout from its end edge. Picking a different language saves the code and
 * fetches that language's messages. The fetch callback then matches the same class name again, to
 * call that screen's own redraw method. On each onResume the bell and badge are refreshed by one
 * RxJava profile request, whose handle sits in a single field and is disposed in onDestroy. A
 * screen needs an entry in both name tables to get both the drawer and the redraw.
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
import com.welrania.coinshot.data.UserProfile
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.util.TranslationLoader
import com.welrania.coinshot.view.branch.BranchOfflineActivity
import com.welrania.coinshot.view.event.EventActivity
import com.welrania.coinshot.view.history.HistoryMainActivity
import com.welrania.coinshot.view.international.history.InternationalHistoryActivity
import com.welrania.coinshot.view.international.renew.InternationalNewActivity
import com.welrania.coinshot.view.international.third.confirm.CheckRecipientActivity
import com.welrania.coinshot.view.invite.link.InviteLinkActivity
import com.welrania.coinshot.view.invite.list.InviteListActivity
import com.welrania.coinshot.view.invite.main.InviteActivity
import com.welrania.coinshot.view.invite.message.InviteMessageActivity
import com.welrania.coinshot.view.local.history.LocalHistoryActivity
import com.welrania.coinshot.view.local.method.SelectMethodActivity
import com.welrania.coinshot.view.main.FaceAdActivity
import com.welrania.coinshot.view.mobile.MobileSoonActivity
import com.welrania.coinshot.view.paynet.history.PaynetHistoryActivity
import com.welrania.coinshot.view.paynet.second.company.PaynetCompanyActivity
import com.welrania.coinshot.view.paynet.second.recipient.PaynetRecipientActivity
import com.welrania.coinshot.view.profile.autodebit.ars.ArsVerifyActivity
import com.welrania.coinshot.view.profile.autodebit.main.AutoDebitActivity
import com.welrania.coinshot.view.profile.autodebit.pin.PinSettingActivity
import com.welrania.coinshot.view.profile.face.FaceMainActivity
import com.welrania.coinshot.view.profile.limit.CheckLimitActivity
import com.welrania.coinshot.view.profile.main.ProfileActivity
import com.welrania.coinshot.view.profile.main.email.EditEmailActivity
import com.welrania.coinshot.view.profile.password.ChangePasswordActivity
import com.welrania.coinshot.view.profile.phone.EditPhoneActivity
import com.welrania.coinshot.view.profile.pin.PinSettingAwaitingActivity
import com.welrania.coinshot.view.profile.pin.PinSettingUploadActivity
import com.welrania.coinshot.view.profile.point.PointActivity
import com.welrania.coinshot.view.profile.stamp.StampActivity
import com.welrania.coinshot.view.profile.verify.bank.VerifyBankAccountActivity
import com.welrania.coinshot.view.profile.verify.bank.complete.VerifyBankCompleteActivity
import com.welrania.coinshot.view.profile.verify.bank.complete.add.VerifyBankAccountAddActivity
import com.welrania.coinshot.view.profile.verify.input.DepositVerifyInputAccountActivity
import com.welrania.coinshot.view.profile.verify.select.DepositVerifySelectActivity
import com.welrania.coinshot.view.profile.verify.virtual.DepositVerifyVirtualActivity
import com.welrania.coinshot.view.profile.verify.virtual.info.WelcomeBankInfoActivity
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import com.welrania.coinshot.view.store.StoreMainActivity
import com.welrania.coinshot.view.store.brand.StoreBrandActivity
import com.welrania.coinshot.view.store.detail.StoreProductDetailActivity
import com.welrania.coinshot.view.store.purchase.StorePurchaseActivity
import com.welrania.coinshot.view.store.purchase.StorePurchaseCompleteActivity
import com.welrania.coinshot.view.store.purchase.StorePurchaseFailActivity
import com.welrania.coinshot.view.support.ask.SupportAskActivity
import com.welrania.coinshot.view.support.ask.submit.AskSubmitActivity
import com.welrania.coinshot.view.support.branch.SupportBranchActivity
import com.welrania.coinshot.view.support.chat.SupportChatActivity
import com.welrania.coinshot.view.support.faq.SupportFaqActivity
import com.welrania.coinshot.view.support.hotline.SupportHotlineActivity
import com.welrania.coinshot.view.transaction.detail.TransactionDetailActivity
import com.welrania.coinshot.view.transaction.new_.TransactionNewActivity
import com.welrania.coinshot.view.transaction.new_.add.TransactionNewAddActivity
import com.welrania.coinshot.view.transaction.select.TransactionSelectActivity
import com.welrania.coinshot.view.wallet.WalletLimitActivity
import com.welrania.coinshot.view.wallet.WalletMainActivity
import com.welrania.coinshot.view.wallet.charge.auto.WalletChargeAutoActivity
import com.welrania.coinshot.view.wallet.charge.bank.WalletChargeBankActivity
import com.welrania.coinshot.view.wallet.charge.cash.amount.WalletChargeCashAmountActivity
import com.welrania.coinshot.view.wallet.charge.cash.code.atm.WalletCashAtmCodeActivity
import com.welrania.coinshot.view.wallet.charge.cash.code.cvs.WalletCashCvsCodeActivity
import com.welrania.coinshot.view.wallet.charge.cash.select.WalletChargeCashSelectActivity
import com.welrania.coinshot.view.wallet.charge.complete.WalletChargeCompleteActivity
import com.welrania.coinshot.view.wallet.charge.fail.WalletChargeFailActivity
import com.welrania.coinshot.view.wallet.charge.method.WalletChargeMethodActivity
import com.welrania.coinshot.view.wallet.charge.virtual.WalletChargeVirtualActivity
import com.welrania.coinshot.view.wallet.charge.virtual.WalletChargeVirtualCompleteActivity
import com.welrania.coinshot.view.wallet.setting.WalletSettingActivity
import com.welrania.coinshot.view.wallet.setting.refund.WalletRefundActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.inject
import java.util.LinkedHashMap

/**
 * Holds no per-screen state of its own: every screen-specific action is chosen at run time from
 * the host activity's class name, so one fragment class serves every host listed in the two
 * tables.
 */
class BasicTopFragment : Fragment() {

    /**
     * Resolved lazily by Koin on first access. It serves the profile request behind the badge and
     * is also handed to TranslationLoader when the language changes.
     */
    private val retrofitService: RetrofitService by inject()

    /**
     * Handle of the most recent profile request. It is null until the first resume with a
     * non-empty access token, and only this latest handle is disposed in onDestroy.
     */
    private var disposable: Disposable? = null

    /**
     * Language entries that spinner positions index into. setupLanguageSpinner fills it from
     * preferences before any listener is attached, and onResume reuses it without reading the
     * preference again.
     */
    private var languages: List<Language> = listOf()

    /**
     * Refers to the MessageLoader object; used in onResume to put the translated menu label on
     * tvMenu.
     */
    private val translator = MessageLoader

    /**
     * Applies a language picked in the spinner. When the code differs from the saved one, it
     * stores the code, hands it to TranslationLoader and fetches that language's messages. Once
     * they arrive, it redraws the current screen through its own refresh method. Picking the
     * language that is already saved does nothing, so re-selecting the same entry never triggers a
     * reload.
     */
    private fun changeLanguage(languageCode: String) {
        // Read once, before the asynchronous fetch starts, so the callback matches against the
        // host's name as it was when the pick was made.
        val className = requireActivity().localClassName
        // Compares against the code stored in preferences. For example, saved "en" with picked
        // "en" skips everything below, while any other picked code runs the save and the fetch.
        if (PreferenceKey.LANGUAGE_CODE.getLanguageCode(requireActivity().applicationContext) != languageCode) {
            // Saved before the fetch, so later reads of LANGUAGE_CODE, including this comparison
            // on the next pick, see the new value.
            PreferenceKey.LANGUAGE_CODE.saveLanguageCode(requireActivity().applicationContext, languageCode)
            TranslationLoader.putUserLanguage(requireActivity().applicationContext, retrofitService)
            // The fetch uses the code just saved. Redrawing is deferred to the callback, so
            // screens only re-read their texts after the new messages are available.
            TranslationLoader
                .fetchMessagesWithListener(requireActivity().applicationContext, languageCode, object :
                    TranslationLoader.Companion.Callback {
                    // Redraws the current screen once the new language's messages are loaded
                    override fun onComplete() {
                        // The fragment can lose its host while the messages are loading. A null
                        // activity then ends the callback without redrawing anything.
                        val activity = activity ?: return
                        // Branches are tried top to bottom and only the first substring match
                        // runs. For example, "VerifyBankAccountAddActivity" does not contain
                        // "VerifyBankAccountActivity", so it reaches the VerifyBankAccountAdd
                        // branch further down. A name that matches no branch leaves the screen as
                        // it is. Each branch casts to the concrete activity and calls that
                        // screen's own entry point (onStart2, setupViews, initScreen, initialize
                        // and others). This list has the same order as the one in
                        // openScreenByName.
                        when {
                            // Matching is by substring of localClassName, so the host's name only
                            // needs to contain this text anywhere, including after a package path.
                            className.contains("ProfileActivity") -> {
                                (activity as ProfileActivity).onStart2()
                            }
                            (className.contains("ChangePassword")) -> {
                                (activity as ChangePasswordActivity).onStart2()
                            }
                            (className.contains("EditPhone")) -> {
                                (activity as EditPhoneActivity).onStart2()
                            }
                            (className.contains("EditEmail")) -> {
                                (activity as EditEmailActivity).onStart2()
                            }
                            (className.contains("PointActivity")) -> {
                                (activity as PointActivity).onStart2()
                            }
                            (className.contains("CheckLimit")) -> {
                                (activity as CheckLimitActivity).onStart2()
                            }
                            (className.contains("VerifyBankAccountActivity")) -> {
                                (activity as VerifyBankAccountActivity).onStart2()
                            }
                            (className.contains("VerifyBankComplete")) -> {
                                (activity as VerifyBankCompleteActivity).onStart2()
                            }
                            (className.contains("WelcomeBankInfo")) -> {
                                (activity as WelcomeBankInfoActivity).setupViews()
                            }
                            (className.contains("VerifyBankAccountAdd")) -> {
                                (activity as VerifyBankAccountAddActivity).onStart2()
                            }
                            (className.contains("DepositVerifySelect")) -> {
                                (activity as DepositVerifySelectActivity).onStart2()
                            }
                            (className.contains("DepositVerifyInputAccountActivity")) -> {
                                (activity as DepositVerifyInputAccountActivity).onStart2()
                            }
                            (className.contains("DepositVerifyVirtualActivity")) -> {
                                (activity as DepositVerifyVirtualActivity).onStart2()
                            }
                            (className.contains("InviteActivity")) -> {
                                (activity as InviteActivity).onStart2()
                            }
                            (className.contains("InviteLink")) -> {
                                (activity as InviteLinkActivity).onStart2()
                            }
                            (className.contains("InviteList")) -> {
                                (activity as InviteListActivity).onStart2()
                            }
                            (className.contains("InviteMessage")) -> {
                                (activity as InviteMessageActivity).onStart2()
                            }
                            (className.contains("SupportHotline")) -> {
                                (activity as SupportHotlineActivity).onStart2()
                            }
                            (className.contains("SupportAsk")) -> {
                                (activity as SupportAskActivity).onStart2()
                            }
                            (className.contains("SupportFaq")) -> {
                                (activity as SupportFaqActivity).onStart2()
                            }
                            (className.contains("SupportBranch")) -> {
                                (activity as SupportBranchActivity).onStart2()
                            }
                            (className.contains("SupportChat")) -> {
                                (activity as SupportChatActivity).onStart2()
                            }
                            (className.contains("AskSubmit")) -> {
                                (activity as AskSubmitActivity).onStart2()
                            }
                            (className.contains("InternationalHistoryActivity")) -> {
                                (activity as InternationalHistoryActivity).onStart2()
                            }
                            (className.contains("FaceMain")) -> {
                                (activity as FaceMainActivity).setupViews()
                            }
                            (className.contains("FaceAd")) -> {
                                (activity as FaceAdActivity).setUpScreen()
                            }
                            (className.contains("PinSettingActivity")) -> {
                                (activity as PinSettingActivity).onStart2()
                            }
                            (className.contains("PinSettingUpload")) -> {
                                (activity as PinSettingUploadActivity).onStart2()
                            }
                            (className.contains("PinSettingAwaiting")) -> {
                                (activity as PinSettingAwaitingActivity).initialize()
                            }
                            (className.contains("ArsVerify")) -> {
                                (activity as ArsVerifyActivity).onStart2()
                            }
                            (className.contains("AutoDebit")) -> {
                                (activity as AutoDebitActivity).onStart2()
                            }
                            (className.contains("LocalHistory")) -> {
                                (activity as LocalHistoryActivity).onStart2()
                            }
                            (className.contains("SelectMethod")) -> {
                                (activity as SelectMethodActivity).onStart2()
                            }
                            (className.contains("HistoryMainActivity")) -> {
                                (activity as HistoryMainActivity).onStart2()
                            }
                            (className.contains("WalletMain")) -> {
                                (activity as WalletMainActivity).onStart2()
                            }
                            (className.contains("WalletSetting")) -> {
                                (activity as WalletSettingActivity).onStart2()
                            }
                            (className.contains("WalletChargeMethod")) -> {
                                (activity as WalletChargeMethodActivity).onStart2()
                            }
                            (className.contains("WalletChargeBank")) -> {
                                (activity as WalletChargeBankActivity).onStart2()
                            }
                            (className.contains("WalletChargeAuto")) -> {
                                (activity as WalletChargeAutoActivity).onStart2()
                            }
                            (className.contains("WalletChargeVirtualActivity")) -> {
                                (activity as WalletChargeVirtualActivity).onStart2()
                            }
                            (className.contains("WalletChargeVirtualCompleteActivity")) -> {
                                (activity as WalletChargeVirtualCompleteActivity).initScreen()
                            }
                            (className.contains("WalletChargeComplete")) -> {
                                (activity as WalletChargeCompleteActivity).onStart2()
                            }
                            (className.contains("WalletChargeFail")) -> {
                                (activity as WalletChargeFailActivity).onViewReady()
                            }
                            (className.contains("WalletRefund")) -> {
                                (activity as WalletRefundActivity).onStart2()
                            }
                            (className.contains("WalletLimit")) -> {
                                (activity as WalletLimitActivity).onStart2()
                            }
                            (className.contains("WalletChargeCashSelect")) -> {
                                (activity as WalletChargeCashSelectActivity).onStart2()
                            }
                            (className.contains("WalletChargeCashAmount")) -> {
                                (activity as WalletChargeCashAmountActivity).onStart2()
                            }
                            (className.contains("WalletCashAtmCode")) -> {
                                (activity as WalletCashAtmCodeActivity).onStart2()
                            }
                            (className.contains("WalletCashCvsCode")) -> {
                                (activity as WalletCashCvsCodeActivity).onStart2()
                            }
                            (className.contains("StoreMain")) -> {
                                (activity as StoreMainActivity).onStart2()
                            }
                            (className.contains("StoreBrand")) -> {
                                (activity as StoreBrandActivity).onStart2()
                            }
                            (className.contains("StoreProductDetail")) -> {
                                (activity as StoreProductDetailActivity).onStart2()
                            }
                            (className.contains("StorePurchaseActivity")) -> {
                                (activity as StorePurchaseActivity).onStart2()
                            }
                            (className.contains("StorePurchaseComplete")) -> {
                                (activity as StorePurchaseCompleteActivity).initScreen()
                            }
                            (className.contains("StorePurchaseFail")) -> {
                                (activity as StorePurchaseFailActivity).initScreen()
                            }
                            (className.contains("MobileSoon")) -> {
                                (activity as MobileSoonActivity).setupNavigation()
                            }
                            (className.contains("PaynetCompany")) -> {
                                (activity as PaynetCompanyActivity).onStart2()
                            }
                            (className.contains("PaynetRecipient")) -> {
                                (activity as PaynetRecipientActivity).onStart2()
                            }
                            (className.contains("PaynetHistory")) -> {
                                (activity as PaynetHistoryActivity).onStart2()
                            }
                            (className.contains("Stamp")) -> {
                                (activity as StampActivity).onStart2()
                            }
                            (className.contains("Event")) -> {
                                (activity as EventActivity).resetToStartDestination()
                            }
                            (className.contains("TransactionSelect")) -> {
                                (activity as TransactionSelectActivity).onStart2()
                            }
                            (className.contains("TransactionDetail")) -> {
                                (activity as TransactionDetailActivity).onStart2()
                            }
                            (className.contains("TransactionNewAdd")) -> {
                                (activity as TransactionNewAddActivity).setupViews()
                            }
                            (className.contains("TransactionNewActivity")) -> {
                                (activity as TransactionNewActivity).onStart2()
                            }
                            (className.contains("BranchOffline")) -> {
                                (activity as BranchOfflineActivity).setupNavController()
                            }
                            (className.contains("InternationalNew")) -> {
                                (activity as InternationalNewActivity).restartCurrentDestination()
                            }
                            (className.contains("CheckRecipientActivity")) -> {
                                (activity as CheckRecipientActivity).onStart2()
                            }
                        }
                    }
                })
        }
    }

    /**
     * Shows the bell only when an access token is stored. An empty token hides the bell and skips
     * the profile request; any other value shows the bell and requests the unread count. It runs
     * on every onResume, so sign-in state changed elsewhere shows when this screen returns.
     */
    private fun updateProfileIcon() {
        // Read from TokenManager on each call rather than kept in a field, so the value is always
        // the current one.
        val accessToken = TokenManager.getAccessToken(activity!!.applicationContext)

        if (accessToken == "") {
            // GONE also removes the bell's space from the layout, unlike INVISIBLE.
            requireView().findViewById<ImageView>(R.id.bell).visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.bell).visibility = View.VISIBLE
            // Starts the asynchronous profile request. The badge is updated later, from that
            // request's completion callback, not here.
            loadUserAlarm()
        }
    }

    // Opens the side drawer of the hosting activity, picked by its class name
    private fun openScreenByName(name: String) {
        // The host's localClassName is matched with the same first-match rule and the same order
        // as in changeLanguage. For example, "WalletChargeVirtualCompleteActivity" does not
        // contain "WalletChargeVirtualActivity", so it gets its own branch. Each branch looks the
        // DrawerLayout up in the activity's whole view tree, not in this fragment's view, and
        // opens it from GravityCompat.END, which is the right edge in left-to-right layouts.
        when {
            name.contains("ProfileActivity") -> {
                // findViewById returns the first view with this id in the activity, so the host
                // layout has to contain a DrawerLayout carrying it.
                activity!!.findViewById<DrawerLayout>(R.id.drawerProfile).openDrawer(GravityCompat.END)
            }
            (name.contains("ChangePassword")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerChangePassword).openDrawer(GravityCompat.END)
            }
            (name.contains("EditPhone")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerEditPhone).openDrawer(GravityCompat.END)
            }
            (name.contains("EditEmail")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerEditEmail).openDrawer(GravityCompat.END)
            }
            (name.contains("PointActivity")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerPoint).openDrawer(GravityCompat.END)
            }
            (name.contains("CheckLimit")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerCheckLimit).openDrawer(GravityCompat.END)
            }
            (name.contains("VerifyBankAccountActivity")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerVerifyAccount).openDrawer(GravityCompat.END)
            }
            (name.contains("VerifyBankComplete")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerVerifyBankComplete).openDrawer(GravityCompat.END)
            }
            (name.contains("WelcomeBankInfo")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerBankVerifyInfo).openDrawer(GravityCompat.END)
            }
            (name.contains("VerifyBankAccountAdd")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerVerifyAccount).openDrawer(GravityCompat.END)
            }
            (name.contains("DepositVerifySelect")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerDepositVerifySelect).openDrawer(GravityCompat.END)
            }
            (name.contains("DepositVerifyInputAccountActivity")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerDepositVerifyInputAccount).openDrawer(GravityCompat.END)
            }
            (name.contains("DepositVerifyVirtualActivity")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerDepositVerifyVirtual).openDrawer(GravityCompat.END)
            }
            (name.contains("InviteActivity")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerInvite).openDrawer(GravityCompat.END)
            }
            (name.contains("InviteLink")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerInviteLink).openDrawer(GravityCompat.END)
            }
            (name.contains("InviteList")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerInviteList).openDrawer(GravityCompat.END)
            }
            (name.contains("InviteMessage")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerInviteMessage).openDrawer(GravityCompat.END)
            }
            (name.contains("SupportHotline")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerSupportHotline).openDrawer(GravityCompat.END)
            }
            (name.contains("SupportAsk")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerSupportAsk).openDrawer(GravityCompat.END)
            }
            (name.contains("SupportFaq")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerSupportFaq).openDrawer(GravityCompat.END)
            }
            (name.contains("SupportBranch")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerSupportBranch).openDrawer(GravityCompat.END)
            }
            (name.contains("SupportChat")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerSupportChat).openDrawer(GravityCompat.END)
            }
            (name.contains("AskSubmit")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerAskSubmit).openDrawer(GravityCompat.END)
            }
            (name.contains("InternationalHistoryActivity")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerInternationalHistory).openDrawer(GravityCompat.END)
            }
            (name.contains("FaceMain")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerFaceMain).openDrawer(GravityCompat.END)
            }
            (name.contains("FaceAd")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerFaceAd).openDrawer(GravityCompat.END)
            }
            (name.contains("PinSettingActivity")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerPinSetting).openDrawer(GravityCompat.END)
            }
            (name.contains("PinSettingUpload")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerPinSettingUpload).openDrawer(GravityCompat.END)
            }
            (name.contains("PinSettingAwaiting")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerPinSettingAwaiting).openDrawer(GravityCompat.END)
            }
            (name.contains("ArsVerify")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerArsVerify).openDrawer(GravityCompat.END)
            }
            (name.contains("AutoDebit")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerAutoDebit).openDrawer(GravityCompat.END)
            }
            (name.contains("LocalHistory")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerLocalHistory).openDrawer(GravityCompat.END)
            }
            (name.contains("SelectMethod")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerSelectMethod).openDrawer(GravityCompat.END)
            }
            (name.contains("HistoryMainActivity")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerHistoryMain).openDrawer(GravityCompat.END)
            }
            (name.contains("WalletMain")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerWalletMain).openDrawer(GravityCompat.END)
            }
            (name.contains("WalletSetting")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerWalletSetting).openDrawer(GravityCompat.END)
            }
            (name.contains("WalletChargeMethod")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerWalletChargeMethod).openDrawer(GravityCompat.END)
            }
            (name.contains("WalletChargeBank")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerWalletChargeBank).openDrawer(GravityCompat.END)
            }
            (name.contains("WalletChargeAuto")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerWalletChargeAuto).openDrawer(GravityCompat.END)
            }
            (name.contains("WalletChargeVirtualActivity")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerWalletChargeVirtual).openDrawer(GravityCompat.END)
            }
            (name.contains("WalletChargeVirtualCompleteActivity")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerWalletChargeVirtualComplete).openDrawer(GravityCompat.END)
            }
            (name.contains("WalletChargeComplete")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerWalletChargeComplete).openDrawer(GravityCompat.END)
            }
            (name.contains("WalletChargeFail")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerWalletChargeFail).openDrawer(GravityCompat.END)
            }
            (name.contains("WalletRefund")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerWalletRefund).openDrawer(GravityCompat.END)
            }
            (name.contains("WalletLimit")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerWalletLimit).openDrawer(GravityCompat.END)
            }
            (name.contains("WalletChargeCashSelect")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerWalletChargeCashSelect).openDrawer(GravityCompat.END)
            }
            (name.contains("WalletChargeCashAmount")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerWalletChargeCashAmount).openDrawer(GravityCompat.END)
            }
            (name.contains("WalletCashAtmCode")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerWalletCashAtmCode).openDrawer(GravityCompat.END)
            }
            (name.contains("WalletCashCvsCode")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerWalletCashCvsCode).openDrawer(GravityCompat.END)
            }
            (name.contains("StoreMain")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerStoreMain).openDrawer(GravityCompat.END)
            }
            (name.contains("StoreBrand")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerStoreBrand).openDrawer(GravityCompat.END)
            }
            (name.contains("StoreProductDetail")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerStoreProductDetail).openDrawer(GravityCompat.END)
            }
            (name.contains("StorePurchaseActivity")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerStorePurchase).openDrawer(GravityCompat.END)
            }
            (name.contains("StorePurchaseComplete")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerStorePurchaseComplete).openDrawer(GravityCompat.END)
            }
            (name.contains("StorePurchaseFail")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerStorePurchaseFail).openDrawer(GravityCompat.END)
            }
            (name.contains("MobileSoon")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerMobileSoon).openDrawer(GravityCompat.END)
            }
            (name.contains("PaynetCompany")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerPaynetCompany).openDrawer(GravityCompat.END)
            }
            (name.contains("PaynetRecipient")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerPaynetRecipient).openDrawer(GravityCompat.END)
            }
            (name.contains("PaynetHistory")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerInternationalHistory).openDrawer(GravityCompat.END)
            }
            (name.contains("Stamp")) -> {
                // Uses requireActivity instead of activity!!. Both throw when the fragment has no
                // host; only the exception type differs (IllegalStateException versus
                // NullPointerException).
                requireActivity().findViewById<DrawerLayout>(R.id.drawerStamp).openDrawer(GravityCompat.END)
            }
            (name.contains("Event")) -> {
                // "Event" is a short substring tested after every longer name above, so any class
                // name containing it that no earlier branch caught ends here.
                requireActivity().findViewById<DrawerLayout>(R.id.drawerEvent).openDrawer(GravityCompat.END)
            }
            (name.contains("TransactionSelect")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerTransactionSelect).openDrawer(GravityCompat.END)
            }
            (name.contains("TransactionDetail")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerTransactionDetail).openDrawer(GravityCompat.END)
            }
            (name.contains("TransactionNewAdd")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerTransactionNewAdd).openDrawer(GravityCompat.END)
            }
            (name.contains("TransactionNewActivity")) -> {
                activity!!.findViewById<DrawerLayout>(R.id.drawerTransactionNew).openDrawer(GravityCompat.END)
            }
            (name.contains("BranchOffline")) -> {
                requireActivity().findViewById<DrawerLayout>(R.id.drawerBranchOffline).openDrawer(GravityCompat.END)
            }
            (name.contains("InternationalNew")) -> {
                requireActivity().findViewById<DrawerLayout>(R.id.drawerInternationalNew).openDrawer(GravityCompat.END)
            }
            (name.contains("CheckRecipientActivity")) -> {
                requireActivity().findViewById<DrawerLayout>(R.id.drawerCheckRecipient).openDrawer(GravityCompat.END)
            }
            else -> return
        }
    }

    /**
     * Requests the user profile on an IO thread and delivers the callbacks on the main thread,
     * because the result changes view visibility. The count moves between callbacks through a
     * local variable: the value callback stores the profile's alarm number, and the completion
     * callback passes it on.
     */
    private fun loadUserAlarm() {
        // Stays 0 if the stream completes without emitting, and that hides the badge. After an
        // error the completion callback does not run, so the badge keeps whatever it showed
        // before.
        var alarmCount = 0
        // Only the latest request is kept, so onDestroy disposes the most recent one. Each call
        // disposes the previous request before replacing the reference.
        disposable?.dispose()
        // subscribeOn sets where the request itself runs and observeOn sets where the three
        // callbacks run, so writing them in this order has the same effect as the reverse.
        disposable = retrofitService.getUserProfile()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { t ->
                    alarmCount = onUserAlarmLoaded(t)
                },
                { e ->
                    onUserAlarmError(e)
                },
                {
                    // Runs after the last value, so the badge reflects the last alarm count
                    // emitted. For example, a profile with alarm 3 followed by completion shows
                    // "3", and alarm 0 hides the badge.
                    onAlarmCountReady(alarmCount)
                }
            )
    }

    /**
     * Logs the alarm count from the profile and returns it. It changes no view; that is left to
     * the completion step.
     */
    private fun onUserAlarmLoaded(userProfile: UserProfile): Int {
        Logger.debug("get user alarm : ${userProfile.alarm}")
        return userProfile.alarm
    }

    /**
     * Only logs, so a failed request leaves the bell and badge unchanged.
     */
    private fun onUserAlarmError(error: Throwable) {
        Logger.debug("top fragment get user profile error : $error")
    }

    /**
     * Only strictly positive counts show the badge. For example, 12 shows "12", while 0 or -1
     * hides it.
     */
    private fun onAlarmCountReady(alarmCount: Int) {
        if (alarmCount > 0) {
            showAlarmBadge(alarmCount)
        } else {
            hideAlarmBadge()
        }
    }

    /**
     * Looks the badge up in this fragment's own view, unlike the drawers, which are found in the
     * activity.
     */
    private fun hideAlarmBadge() {
        requireView().findViewById<ConstraintLayout>(R.id.alarmBadge).visibility = View.GONE
    }

    /**
     * Loads the language list, fills the spinner, lets TranslationLoader select an entry, and only
     * then attaches the listeners.
     */
    private fun setupLanguageSpinner(view: View) {
        // Stored in the field so that onItemSelected and onResume index the list the spinner
        // shows. The adapter gets its own read of the same preference, so both hold the same
        // entries in the same order when the preference is unchanged between the two reads.
        languages = PreferenceKey.LANGUAGE_LIST.getLanguageList(activity!!.applicationContext)
        view.findViewById<Spinner>(R.id.spinnerLang).adapter =
            LanguageSpinnerUrlAdapter(activity!!.applicationContext, PreferenceKey.LANGUAGE_LIST.getLanguageList(activity!!.applicationContext), null)
        // Listeners are attached only after this call, and selection events that do not follow a
        // touch are ignored by them, so this selection never changes the language.
        TranslationLoader.selectLanguageSpinner(
            activity!!.applicationContext,
            view.findViewById(R.id.spinnerLang),
            languages
        )
        // Must run once the view exists, because it finds the spinner through requireView;
        // onViewCreated provides that.
        setupSpinnerListeners()
    }

    /**
     * Makes the badge container visible and writes the count in decimal, for example 7 becomes
     * "7". No upper limit or abbreviation is applied.
     */
    private fun showAlarmBadge(alarmCount: Int) {
        requireView().findViewById<ConstraintLayout>(R.id.alarmBadge).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvAlarmCount).text = alarmCount.toString()
    }

    /**
     * Separates user picks from programmatic selections: a touch sets a flag, and onItemSelected
     * acts only while the flag is set, clearing it afterwards.
     */
    private fun setupSpinnerListeners() {
        val spinner = requireView().findViewById<Spinner>(R.id.spinnerLang)
        // A local variable captured by both listener closures. It is their only shared state and
        // lives as long as the listeners do.
        var isSpinnerTouched = false

        spinner.setOnTouchListener { _, _ ->
            isSpinnerTouched = true // Manual interaction detected
            false // Let the spinner handle the event normally
        }

        // Installed after the adapter and the initial selection are in place.
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (isSpinnerTouched) { // Only trigger when manually selected
                    // position comes from the adapter and indexes languages; for example, position
                    // 1 applies the code of the second stored entry.
                    changeLanguage(languages[position].code)
                    Logger.debug("language code : ${languages[position].code}")
                    isSpinnerTouched = false // Reset flag after handling
                }
            }

            // Only logs; the saved language stays as it is.
            override fun onNothingSelected(parent: AdapterView<*>?) {
                Logger.debug("nothing")
            }
        }
    }

    /**
     * Inflates the top bar without attaching it to the container and wires its click targets. The
     * spinner is set up later, in onViewCreated, where requireView can return this view.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_top, container, false)

        // Back is handed to the host activity's back handling; this fragment pops nothing itself.
        view.findViewById<FrameLayout>(R.id.topFragmentBack).setOnClickListener {
            requireActivity().onBackPressed()
        }

        // The menu label and the menu icon run the same lookup, so either one opens the host's
        // drawer.
        view.findViewById<TextView>(R.id.tvMenu).setOnClickListener {
            // Read at click time, so the name always belongs to the current host.
            val className = activity!!.localClassName
            openScreenByName(className)
        }

        view.findViewById<ImageView>(R.id.topFragmentMenuIcon).setOnClickListener {
            val className = activity!!.localClassName
            openScreenByName(className)
        }

        // Opens the notification page through ReactPageState with an empty parameter map. The bell
        // can only be tapped while it is visible, which updateProfileIcon allows only when a token
        // is stored.
        view.findViewById<ImageView>(R.id.bell).setOnClickListener {
            ReactPageState.launch(activity!!.applicationContext, ReactPage.Notification, LinkedHashMap())
        }

        // Returned unattached; the framework adds it to the container.
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Spinner setup is done here rather than in onCreateView because setupSpinnerListeners
        // calls requireView.
        setupLanguageSpinner(view)
    }

    /**
     * Refreshes on every resume, so a menu label, sign-in state or language changed on another
     * screen shows when this one comes back.
     */
    override fun onResume() {
        super.onResume()

        // Sets the menu label from the message key "label.menu" in the current language.
        translator.setMessage(activity!!.applicationContext, "label.menu", requireView().findViewById(R.id.tvMenu))
        // Can start a new profile request. loadUserAlarm disposes the previous one first, so at
        // most one is tracked at a time.
        updateProfileIcon()

        // Re-selects the spinner entry using the list read in onViewCreated. The preference is not
        // read again here, so the list is the one from when the view was created.
        TranslationLoader.selectLanguageSpinner(
            activity!!.applicationContext,
            requireView().findViewById(R.id.spinnerLang),
            languages
        )
    }

    override fun onDestroy() {
        super.onDestroy()

        // Stops the latest profile request so its callbacks no longer run after the fragment is
        // destroyed; earlier requests were already disposed inside loadUserAlarm.
        disposable?.dispose()
    }
}
