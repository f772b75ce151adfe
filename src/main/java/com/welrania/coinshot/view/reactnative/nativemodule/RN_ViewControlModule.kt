/*
 * Lets the React Native JavaScript side read the first screen's name and data, and drive native
 * Android navigation. The JavaScript calls navigate or navigateForUserStateCheck with a page name
 * and an optional JSON object string. The string is parsed into a map and the page name is matched
 * in a when block. A match either yields an Activity class that ActivityNavigator opens with no
 * extras, or builds an Intent with extras, starts it at once and yields null. Typed extras come
 * from nested maps, which are decoded into data classes by round-tripping them through JSON with
 * one shared Jackson mapper.
 */
package com.welrania.coinshot.view.reactnative.nativemodule

import android.app.Activity
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.KotlinModule
import com.welrania.coinshot.data.AccountVerification
import com.welrania.coinshot.data.AutoDebitAccount
import com.welrania.coinshot.data.Transaction
import com.welrania.coinshot.data.TransactionCheck
import com.welrania.coinshot.data.WelcomeVerifyResponse
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.ConnectivityChecker
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MvnoFlowHelper
import com.welrania.coinshot.util.SocialLogin
import com.welrania.coinshot.util.UserProfileCache
import com.welrania.coinshot.view.branch.BranchOfflineActivity
import com.welrania.coinshot.view.international.history.detail.aml.InternationalHistoryDetailAmlActivity
import com.welrania.coinshot.view.international.history.detail.changename.ChangeNameActivity
import com.welrania.coinshot.view.international.history.detail.refund.InternationalRefundMethodActivity
import com.welrania.coinshot.view.international.renew.InternationalNewActivity
import com.welrania.coinshot.view.international.third.confirm.CheckRecipientActivity
import com.welrania.coinshot.view.invite.main.InviteActivity
import com.welrania.coinshot.view.local.conditions.ConditionsActivity
import com.welrania.coinshot.view.local.method.SelectMethodActivity
import com.welrania.coinshot.view.login.face.FaceLoginActivity
import com.welrania.coinshot.view.main.MainActivity
import com.welrania.coinshot.view.mobile.join.device.MobileJoinDeviceActivity
import com.welrania.coinshot.view.mobile.join.phone.select.MobileJoinPhoneSelectActivity
import com.welrania.coinshot.view.profile.autodebit.main.AutoDebitActivity
import com.welrania.coinshot.view.profile.face.FaceMainActivity
import com.welrania.coinshot.view.profile.limit.CheckLimitActivity
import com.welrania.coinshot.view.profile.main.ProfileActivity
import com.welrania.coinshot.view.profile.phone.EditPhoneActivity
import com.welrania.coinshot.view.profile.pin.PinSettingAwaitingActivity
import com.welrania.coinshot.view.profile.pin.PinSettingUploadActivity
import com.welrania.coinshot.view.profile.pin.new_.PinSettingNewActivity
import com.welrania.coinshot.view.profile.point.PointActivity
import com.welrania.coinshot.view.profile.recheck.step1.UserRecheckIdActivity
import com.welrania.coinshot.view.profile.recheck.step2.UserRecheckStep2SelectActivity
import com.welrania.coinshot.view.profile.stamp.StampActivity
import com.welrania.coinshot.view.profile.verify.bank.VerifyBankAccountActivity
import com.welrania.coinshot.view.profile.verify.bank.code.VerifyBankCodeActivity
import com.welrania.coinshot.view.profile.verify.virtual.DepositVerifyVirtualActivity
import com.welrania.coinshot.view.reactnative.ReactBridgeUtils
import com.welrania.coinshot.view.reactnative.ReactPageState
import com.welrania.coinshot.view.register.first.RegisterFirstActivity
import com.welrania.coinshot.view.register.second.select.RegisterSecondSelectActivity
import com.welrania.coinshot.view.register.third.RegisterCompleteActivity
import com.welrania.coinshot.view.register.third.select.RegisterThirdSelectActivity
import com.welrania.coinshot.view.register.third.upload.RegisterThirdUploadActivity
import com.welrania.coinshot.view.signup.email.EmailVerifyActivity
import com.welrania.coinshot.view.signup.idcard.SignUpIdCardActivity
import com.welrania.coinshot.view.support.chat.SupportChatActivity
import com.welrania.coinshot.view.support.main.SupportNewActivity
import com.welrania.coinshot.view.transaction.detail.TransactionDetailActivity
import com.welrania.coinshot.view.tutorial.detail.TutorialDetailActivity
import com.welrania.coinshot.view.wallet.WalletLimitActivity
import com.welrania.coinshot.view.wallet.WalletMainActivity
import com.welrania.coinshot.view.wallet.charge.method.WalletChargeMethodActivity
import com.welrania.coinshot.view.wallet.setting.WalletSettingActivity

import org.json.JSONException
import org.json.JSONObject

/**
 * The Activity passed in is kept for the restart, finish and social login pages and for the
 * network check. The restart and finish pages skip their work when it is null, while the Google
 * and Facebook login pages use !! and throw.
 */
class RN_ViewControlModule(reactContext: ReactApplicationContext, private var activity: Activity?): ReactContextBaseJavaModule(reactContext) {
    /**
     * Used only by transformMapToKotlinClass. With these Kotlin module options, a JSON null for a
     * collection or map property decodes as an empty one, and a null for a constructor parameter
     * that has a default takes that default. For example, {"items": null} yields an empty list,
     * not a null.
     */
    private val objectMapper = ObjectMapper().apply {
        registerModule(KotlinModule(nullToEmptyCollection = true, nullToEmptyMap = true, nullIsSameAsDefault = true))
    }

    /**
     * JavaScript finds the module by this exact string, so renaming it breaks every call from the
     * React Native side.
     */
    override fun getName(): String = "RN_ViewControlModule"


    @ReactMethod
    fun getFirstScreenName(promise: Promise) {
        // Resolves at once with the name ReactPageState holds at call time; nothing here waits for
        // a name to be set.
        promise.resolve(ReactPageState.getPageName())
    }

    @ReactMethod
    fun getFirstScreenData(promise: Promise) {
        // The page data is cast to a mutable map before it is converted to a bridge map. If
        // ReactPageState returns null or something that is not a map, the cast throws before
        // resolve, and this code neither resolves nor rejects the promise.
        promise.resolve(ReactBridgeUtils.toWritableMap(ReactPageState.getPageData() as MutableMap<String, Any?>))
    }

    /**
     * Takes no promise, so the JavaScript caller gets no result. Pages that already started their
     * own activity, or only ran a side effect, come back from the lookup as null and end here.
     */
    @ReactMethod
    fun navigate(page: String, rnJsonStringParams: String?) {
        // A null parameter string becomes an empty object so JSONObject can parse it; a string
        // that is not a JSON object is logged and no page is opened.
        val rnParams = parseParams(rnJsonStringParams) ?: return
        val nativePage = getNativePageClass(page, rnParams, rnJsonStringParams)

        // A returned class is opened with no extras. The MAIN case below is reached only because
        // getNativePageClass has no MAIN branch and falls through to its else null.
        nativePage?.let {
            ActivityNavigator.openPage(reactApplicationContext, nativePage)
        } ?: run {
            if(page == "MAIN") {
                // MAIN goes through openMainPage instead of openPage. Any other unmatched name,
                // such as a misspelled page, is ignored with no log.
                ActivityNavigator.openMainPage(reactApplicationContext, MainActivity::class.java)
            }
        }
    }

    /**
     * Same parse-then-open flow as navigate, but for the recheck and service-unavailable page
     * names. An unknown name does nothing, and there is no MAIN fallback.
     */
    @ReactMethod
    fun navigateForUserStateCheck(page: String, rnJsonStringParams: String?) {
        val rnParams = parseParams(rnJsonStringParams) ?: return
        getRecheckPageClass(page, rnParams)?.let {
            ActivityNavigator.openPage(reactApplicationContext, it)
        }
    }

    /** The params as a map, or null (logged) when the string is not a JSON object. */
    private fun parseParams(rnJsonStringParams: String?): Map<String, Any?>? = try {
        ReactBridgeUtils.fromJsonObject(JSONObject(rnJsonStringParams ?: "{}"))
    } catch (e: JSONException) {
        // Only JSONException is caught. For example, "[1,2]" or "abc" makes the JSONObject
        // constructor throw, so the caller returns without opening anything.
        Logger.debug("navigate params are not a JSON object : $e")
        null
    }

    @ReactMethod
    fun checkNetworkState() {
        // Passes the host activity as it is, possibly null; what happens when there is no network
        // is decided inside ConnectivityChecker.
        ConnectivityChecker.checkNetworkOrExit(activity)
    }

    // Pages that need extras or side effects are handled here and return null; the rest return the class to open.
    private fun getNativePageClass(page: String, rnParams: Map<String, Any?>, rnJsonStringParams: String?): Class<*>? {
        // Branches that write return null inside a nested apply or run use Kotlin's non-local
        // return out of the inline lambdas. The outer X::class.java.apply value is therefore
        // discarded, and navigate sees null. The class receiver only serves as this@apply, the
        // class handed to startPageNewTask.
        return when (page) {
            "POINT" -> return PointActivity::class.java
            "STAMP" -> return StampActivity::class.java
            "RESTART_REACT_NATIVE" -> {
                activity?.run {
                    // Restarts the host activity with its own launching intent and extras. The
                    // flags are added to that same intent, finish ends the current instance, and
                    // startActivity then launches a new one from it.
                    intent.addFlags(FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_NEW_TASK)
                    finish()
                    startActivity(intent)
                }
                return null
            }
            "FINISH_REACT_NATIVE" -> {
                // Only the host activity closes. When it is null nothing happens, and navigate
                // then does nothing either.
                activity?.finish()
                return null
            }
            "LOGOUT" -> {
                // Signs out of the social provider and resets the cached user sequence to 0. No
                // page is opened by this branch.
                SocialLogin.signOut(reactApplicationContext)
                UserProfileCache.setSeq(0)
                return null
            }
            "LOCAL_TRANSFER" -> SelectMethodActivity::class.java
            "GOOGLE_LOGIN" -> {
                // Configures Google sign-in, then starts it from the host activity. The !! throws
                // when the module was built without an activity.
                SocialLogin.configureGoogleSignIn(reactApplicationContext)
                SocialLogin.startGoogleSignIn(activity!!)
                return null
            }
            "FACEBOOK_LOGIN" -> {
                // Same two steps for Facebook: SDK init, then login from the host activity, which
                // again must not be null.
                SocialLogin.initFacebookSdk()
                SocialLogin.startFacebookLogin(activity!!)
                return null
            }
            "INVITE" -> InviteActivity::class.java
            "SIGNUP" -> SignUpIdCardActivity::class.java
            "WALLET_MAIN" -> WalletMainActivity::class.java
            "WALLET_CHARGE" -> WalletChargeMethodActivity::class.java
            "WALLET_LIMIT" -> WalletLimitActivity::class.java
            "WALLET_SETTINGS" -> WalletSettingActivity::class.java
            "WALLET_TOP_UP" -> WalletChargeMethodActivity::class.java
            "INTERNATIONAL_TRANSFER_AUTODEBIT_LIST" -> InternationalNewActivity::class.java.apply {
                Intent(reactApplicationContext, AutoDebitActivity::class.java).apply {
                    // type and tid are copied only when the keys are present. A present value that
                    // is not a String makes the as String cast throw; the same holds for every
                    // optional String extra below.
                    rnParams["type"]?.let { putExtra("type", it as String) }
                    rnParams["tid"]?.let { putExtra("tid", it as String) }
                }.run{
                    ActivityNavigator.startPageNewTask(reactApplicationContext, this@apply, this)
                    return null
                }
            }
            "INTERNATIONAL_TRANSFER" -> InternationalNewActivity::class.java.apply {
                Intent(reactApplicationContext, InternationalNewActivity::class.java).apply {
                    // transaction is required: transformMapToKotlinClass casts it to a Map, so a
                    // missing key or a non-object value throws before any page opens.
                    putExtra("transaction", transformMapToKotlinClass(rnParams["transaction"], Transaction::class.java))
                }.run {
                    ActivityNavigator.startPageNewTask(reactApplicationContext, this@apply, this)
                    return null
                }
            }
            "INTERNATIONAL_TRANSFER_CHECKRECIPIENTINFO" -> CheckRecipientActivity::class.java.apply {
                Intent(reactApplicationContext, CheckRecipientActivity::class.java).apply {
                    rnParams["tid"]?.let { putExtra("tid", it as String) }
                    rnParams["method"]?.let { putExtra("method", it as String) }
                    // CLEAR_TOP closes the activities above an existing CheckRecipientActivity in
                    // the task, instead of stacking another copy over them.
                    addFlags(FLAG_ACTIVITY_CLEAR_TOP)
                }.run {
                    ActivityNavigator.startPageNewTask(reactApplicationContext, this@apply, this)
                    return null
                }
            }
            "INTERNATIONAL_TRANSFER_COMPLETE" -> InternationalNewActivity::class.java.apply {
                Intent(reactApplicationContext, InternationalNewActivity::class.java).apply {
                    // seq must arrive as an Int; a Long or Double value makes the as Int cast
                    // throw. method is optional, and CLEAR_TOP works as in the recipient check.
                    rnParams["seq"]?.let { putExtra("seq", it as Int) }
                    rnParams["method"]?.let { putExtra("method", it as String) }
                    addFlags(FLAG_ACTIVITY_CLEAR_TOP)
                }.run {
                    ActivityNavigator.startPageNewTask(reactApplicationContext, this@apply, this)
                    return null
                }
            }
            "INTERNATIONAL_TRANSFER_ERROR" -> InternationalNewActivity::class.java.apply {
                Intent(reactApplicationContext, InternationalNewActivity::class.java).apply {
                    // Only the error text is passed. With CLEAR_TOP, an InternationalNewActivity
                    // already in the task becomes the target, and the screens above it are closed.
                    rnParams["error"]?.let { putExtra("error", it as String) }
                    addFlags(FLAG_ACTIVITY_CLEAR_TOP)
                }.run {
                    ActivityNavigator.startPageNewTask(reactApplicationContext, this@apply, this)
                    return null
                }
            }
            "INTERNATIONAL_HISTORY_DETAIL_AML" -> InternationalHistoryDetailAmlActivity::class.java.apply {
                Intent(reactApplicationContext, InternationalHistoryDetailAmlActivity::class.java).apply {
                    // seq is optional; without it the intent simply carries no seq extra.
                    rnParams["seq"]?.let { putExtra("seq", it as Int) }
                }.run {
                    ActivityNavigator.startPageNewTask(reactApplicationContext, this@apply, this)
                    return null
                }
            }
            "INTERNATIONAL_REFUND_METHOD" -> InternationalRefundMethodActivity::class.java.apply {
                Intent(reactApplicationContext, InternationalRefundMethodActivity::class.java).apply {
                    // Same optional Int seq handling as the AML detail page.
                    rnParams["seq"]?.let { putExtra("seq", it as Int) }
                }.run {
                    ActivityNavigator.startPageNewTask(reactApplicationContext, this@apply, this)
                    return null
                }
            }
            "CHANGE_NAME" -> ChangeNameActivity::class.java.apply {
                Intent(reactApplicationContext, ChangeNameActivity::class.java).apply {
                    // Same optional Int seq handling as the AML detail page.
                    rnParams["seq"]?.let { putExtra("seq", it as Int) }
                }.run {
                    ActivityNavigator.startPageNewTask(reactApplicationContext, this@apply, this)
                    return null
                }
            }
            "MOBILE_STEP" -> {
                // allow_mvno_access is required and must be a Boolean. A missing key gives null,
                // and casting null to the non-null Boolean throws; so does a string such as
                // "true".
                val allowMvnoAccess = rnParams["allow_mvno_access"] as Boolean
                // MvnoFlowHelper picks the page from the flag itself, and returning null keeps
                // navigate from opening anything more.
                MvnoFlowHelper.openMainOrSoon(
                    reactApplicationContext,
                    allowMvnoAccess
                )
                return null
            }
            "ACCOUNT_VERIFY" -> VerifyBankAccountActivity::class.java.apply {
                Intent(reactApplicationContext, VerifyBankAccountActivity::class.java).apply {
                    // isProfile is always true on this path, unlike DEPOSIT_VERIFY_VIRTUAL, where
                    // it is copied from the params only when present.
                    putExtra("isProfile", true)
                }.run {
                    ActivityNavigator.startPageNewTask(reactApplicationContext, this@apply, this)
                    return null
                }
            }
            "MOBILE_PHONE_SELECT" -> MobileJoinPhoneSelectActivity::class.java
            "MOBILE_DEVICE" -> MobileJoinDeviceActivity::class.java
            "REGISTER_FIRST" -> RegisterFirstActivity::class.java
            "REGISTER_SECOND" -> RegisterSecondSelectActivity::class.java.apply {
                Intent(reactApplicationContext, RegisterSecondSelectActivity::class.java).apply {
                    rnParams["id_type"]?.let { putExtra("id_type", it as String) }
                }.run {
                    ActivityNavigator.startPageNewTask(reactApplicationContext, this@apply, this)
                    return null
                }
            }
            "REGISTER_THIRD" -> RegisterThirdSelectActivity::class.java
            "SUPPORT_BRANCH" -> BranchOfflineActivity::class.java
            "SUPPORT_CHAT" -> SupportChatActivity::class.java
            "SUPPORT" -> SupportNewActivity::class.java
            "FACE_LOGIN" -> FaceLoginActivity::class.java.apply {
                Intent(reactApplicationContext, FaceLoginActivity::class.java).apply {
                    // username is optional; without it FaceLoginActivity still starts, just with
                    // no username extra.
                    rnParams["username"]?.let { putExtra("username", it as String) }
                }.run {
                    ActivityNavigator.startPageNewTask(reactApplicationContext, this@apply, this)
                    return null
                }
            }
            "PIN_SETTING_UPLOAD" -> PinSettingUploadActivity::class.java
            "PIN_SETTING_AWAITING" -> PinSettingAwaitingActivity::class.java
            "TUTORIAL_DETAIL" -> TutorialDetailActivity::class.java.apply {
                Intent(reactApplicationContext, TutorialDetailActivity::class.java).apply {
                    // path and name are copied on their own, so either can be present without the
                    // other.
                    rnParams["path"]?.let { putExtra("path", it as String) }
                    rnParams["name"]?.let { putExtra("name", it as String) }
                }.run {
                    ActivityNavigator.startPageNewTask(reactApplicationContext, this@apply, this)
                    return null
                }
            }
            "PROFILE" -> ProfileActivity::class.java
            "FACE_MAIN" -> FaceMainActivity::class.java
            "TRANSFER_LIMIT" -> CheckLimitActivity::class.java
            "AccountInquiry_TransactionHistory" -> {
                // checkResult and account are both required maps; if either is missing or not an
                // object, transformMapToKotlinClass throws before the intent is built.
                val transactionCheck = transformMapToKotlinClass(rnParams["checkResult"], TransactionCheck::class.java)
                val autoAccount = transformMapToKotlinClass(rnParams["account"], AutoDebitAccount::class.java)
                Logger.debug(autoAccount.toString())
                Logger.debug(transactionCheck.toString())
                // This branch builds the intent directly and names TransactionDetailActivity
                // outright, instead of using the apply receiver. type is fixed to "history", and
                // alias and account come from the decoded AutoDebitAccount.
                val originalIntent = Intent(reactApplicationContext, TransactionDetailActivity::class.java).apply {
                    putExtra("result", transactionCheck)
                    putExtra("type", "history")
                    putExtra("alias", autoAccount.alias)
                    putExtra("account", autoAccount.account_number)
                }
                ActivityNavigator.startPageNewTask(reactApplicationContext, TransactionDetailActivity::class.java, originalIntent)
                return null
            }
            "EMAIL_VERIFY" -> EmailVerifyActivity::class.java
            "EDIT_PHONE" ->  EditPhoneActivity::class.java
            "REGISTER_COMPLETE" -> RegisterCompleteActivity::class.java
            "DEPOSIT_VERIFY_VIRTUAL" -> DepositVerifyVirtualActivity::class.java.apply {
                // data is decoded before the intent is built, so a missing or non-object data
                // throws here. isProfile is optional, but when present it must be a Boolean.
                val activityParams = transformMapToKotlinClass(rnParams["data"], WelcomeVerifyResponse::class.java)
                Intent(reactApplicationContext, DepositVerifyVirtualActivity::class.java).apply {
                    putExtra("data", activityParams)
                    rnParams["isProfile"]?.let { putExtra("isProfile", it as Boolean) }
                }.run {
                    ActivityNavigator.startPageNewTask(reactApplicationContext, this@apply, this)
                    return null
                }
            }
            else -> null
        }
    }

    private fun getRecheckPageClass(page: String, rnParams: Map<String, Any?>): Class<*>? {
        // Each of the six branches that builds an intent starts its page itself and returns null.
        // So navigateForUserStateCheck only opens the three pages returned as plain classes.
        return when (page) {
            "RECHECK_STATUS_VERIFICATION_PENDING" -> {
                val originIntent =
                    Intent(reactApplicationContext, VerifyBankAccountActivity::class.java).apply {
                        // Opens the same VerifyBankAccountActivity as ACCOUNT_VERIFY in navigate,
                        // but with an optional Int seq in place of isProfile.
                        rnParams["seq"]?.let { putExtra("seq", it as Int) }
                    }
                ActivityNavigator.startPageNewTask(
                    reactApplicationContext,
                    VerifyBankAccountActivity::class.java,
                    originIntent
                )
                return null
            }
            "RECHECK_STATUS_STEP2" -> UserRecheckStep2SelectActivity::class.java
            "SERVICE_UNAVAILABLE_COINSHOT_PIN" -> PinSettingUploadActivity::class.java
            "SERVICE_UNAVAILABLE_AGREE_DOMESTIC" -> ConditionsActivity::class.java
            "SERVICE_UNAVAILABLE_PASSWORD" -> {
                // Both extras are fixed values, not read from rnParams, so any params sent with
                // this page have no effect.
                val originIntent = Intent(reactApplicationContext, PinSettingNewActivity::class.java).apply {
                    putExtra("type", "profile")
                    putExtra("tid", "")
                }
                ActivityNavigator.startPageNewTask(
                    reactApplicationContext,
                    PinSettingNewActivity::class.java,
                    originIntent
                )
                return null
            }
            "RECHECK_STATUS_IDCARD" -> {
                val originIntent = Intent(reactApplicationContext, UserRecheckIdActivity::class.java).apply {
                    // id_type, when present, must be a String.
                    rnParams["id_type"]?.let { putExtra("id_type", it as String) }
                }
                ActivityNavigator.startPageNewTask(
                    reactApplicationContext,
                    UserRecheckIdActivity::class.java,
                    originIntent
                )
                return null
            }
            "RECHECK_STATUS_SELFIE" -> {
                val originIntent = Intent(reactApplicationContext, RegisterThirdUploadActivity::class.java).apply {
                    // isRecheck is optional; when present, a value that is not a Boolean makes the
                    // cast throw.
                    rnParams["isRecheck"]?.let { putExtra("isRecheck", it as Boolean) }
                }
                ActivityNavigator.startPageNewTask(
                    reactApplicationContext,
                    RegisterThirdUploadActivity::class.java,
                    originIntent
                )
                return null
            }
            "RECHECK_STATUS_VERIFICATION_DEPOSITED" -> {
                val originIntent = Intent(reactApplicationContext, VerifyBankCodeActivity::class.java).apply {
                    // Same optional Int seq as VERIFICATION_PENDING, but this opens
                    // VerifyBankCodeActivity.
                    rnParams["seq"]?.let { putExtra("seq", it as Int) }
                }
                ActivityNavigator.startPageNewTask(
                    reactApplicationContext,
                    VerifyBankCodeActivity::class.java,
                    originIntent
                )
                return null
            }
            "RECHECK_STATUS_VERIFICATION_ACCOUNTISSUANCE" -> {
                val originIntent = Intent(reactApplicationContext, DepositVerifyVirtualActivity::class.java).apply {
                    rnParams["isRecheck"]?.let { putExtra("isRecheck", it as Boolean) }
                    // recheck is checked for null first, because transformMapToKotlinClass casts
                    // its input to a Map and would throw on a missing key. With the check, a
                    // missing recheck just leaves that extra off.
                    if(rnParams["recheck"] != null) {
                        val recheckData = transformMapToKotlinClass(rnParams["recheck"], AccountVerification::class.java)
                        putExtra("recheck", recheckData)
                    }
                }
                ActivityNavigator.startPageNewTask(
                    reactApplicationContext,
                    DepositVerifyVirtualActivity::class.java,
                    originIntent
                )
                return null
            }
            else -> null
        }
    }

    /**
     * Decodes a bridge map into clazz: org.json serialises the map to text, and the shared Jackson
     * mapper parses that text. The map's keys must therefore match the properties Jackson maps on
     * clazz; for example, {alias=A, account_number=1} becomes an AutoDebitAccount whose alias is
     * A. Null or non-map input fails the cast before any JSON work, and a shape mismatch throws a
     * Jackson exception from readValue.
     */
    private fun <T> transformMapToKotlinClass(map: Any?, clazz: Class<T>): T {
        return objectMapper.readValue(
            JSONObject(map as Map<*, *>).toString(),
            clazz
        )
    }
}
