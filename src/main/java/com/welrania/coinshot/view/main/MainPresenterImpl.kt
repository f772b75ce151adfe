/*
 * Drives the main screen: it reads stored preferences such as the language code and tokens, sends
 * network requests, and pushes results or dialogs to the view. Each request runs on the io
 * scheduler and calls back on the Android main thread. Each is also kept through the disposable
 * setter, so onDestroy can release all of them together. Most loaders hold the emitted value in a
 * local and act on it only in the completion callback. checkLogin leads to token refresh and the
 * profile load, and the profile decides which dialogs appear.
 */
package com.welrania.coinshot.view.main

import android.app.Activity
import com.bumptech.glide.RequestManager
import com.welrania.coinshot.R
import com.welrania.coinshot.data.Calculate
import com.welrania.coinshot.data.Currency
import com.welrania.coinshot.data.CurrencyBody
import com.welrania.coinshot.data.FcmToken
import com.welrania.coinshot.data.Language
import com.welrania.coinshot.data.MainButton
import com.welrania.coinshot.data.TranslationDatabase
import com.welrania.coinshot.data.UserProfile
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.util.RetrofitServiceProvider
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.util.TranslationLoader
import com.welrania.coinshot.view.main.popup.AgreeTermsDialog
import com.welrania.coinshot.view.main.popup.MainPopupDialog
import com.welrania.coinshot.view.main.popup.VipDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MainPresenterImpl(
    private val context: Activity,
    private var view: MainView,
    private val service: RetrofitService,
    private val glideManager: RequestManager
) : MainPresenter {

    private val disposables = CompositeDisposable()
    /**
     * Assigning any subscription here also adds it to disposables, so earlier requests stay
     * tracked after the next one overwrites this field.
     */
    private var disposable: Disposable? = null
        set(value) {
            field = value
            value?.let { disposables.add(it) }
        }
    /**
     * Currency info and calculation go through this provider-supplied service, not the injected
     * one.
     */
    private var defaultService = RetrofitServiceProvider.getService()
    private val tokenKey = "token"
    private var userProfile: UserProfile? = null

    /**
     * Hands the presenter to the view as soon as it is built.
     */
    init {
        view.onItem(this)
    }

    /**
     * Swaps in the given view so that every later callback reaches it, then calls its onStart2.
     */
    override fun onResult(value: MainView) {
        this.view = value
        value.onStart2()
    }

    override fun loadLanguages() {
        var list: List<Language>? = null
        // subscribeOn puts the request on the io thread wherever it sits in the chain, while
        // observeOn moves the callbacks to the main thread.
        disposable = service.getLanguage()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(// done
                {
                    Logger.debug("get language : $it")
                    list = it
                },// error
                {
                    Logger.debug("get language error : $it")
                },// complete
                {
                    // The list is saved only on completion, after onNext has filled it. An error
                    // skips this callback, so nothing is saved.
                    PreferenceKey.LANGUAGE_LIST.saveLanguageList(context, list!!)
                }
            )
    }

    override fun setLanguageCode() {
        val languageCode = PreferenceKey.LANGUAGE_CODE.getLanguageCode(context)
        // Falls back to English messages when no language code is stored.
        TranslationLoader.fetchMessages(context, languageCode ?: "en")
    }

    override fun checkLogin() {
        val accessToken = PreferenceKey.ACCESS_TOKEN.getString(context, tokenKey)
        // only whether a token is stored is logged, never the token itself
        Logger.debug("accessToken : ${if (accessToken.isNullOrEmpty()) "empty" else "present"}")
        // Any stored value other than the empty string counts as logged in. In that case the main
        // content is shown, token refresh starts with the injected service, and the profile is
        // loaded.
        if (accessToken != "") {
            view.showMainContent()
            TokenManager.startRefresh(service, context)
            loadUserProfile()
        } else {
            view.showLogin()
        }
    }

    override fun uploadFcmToken() {
        // The FCM token and the language code must both be stored already, since each is asserted
        // non-null.
        val fcmToken = PreferenceKey.FCM_TOKEN.getString(context, "fcm")!!
        val languageCode = PreferenceKey.LANGUAGE_CODE.getLanguageCode(context)!!
        val item = FcmToken(fcmToken, languageCode)
        disposable = service.putFcmToken(item)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                // done
                {
                    val resultToken = it.toString()
                    val savedToken = PreferenceKey.FCM_TOKEN.getString(context, "fcm")!!
                    Logger.debug("put fcm token : $resultToken, $savedToken")
                    // A 400 status still arrives in this success callback as a Response, and its
                    // error body goes to ErrorHandler. Network failures go to the error callback
                    // below.
                    if (it.code() == 400) {
                        val body = it.errorBody()?.string()!!
                        ErrorHandler.handleViolationResponse(context, body)
                    }
                },
                {
                    Logger.debug("put fcm token error : $it")
                    ErrorHandler.showErrorMessage(context, it)
                }
            )
    }

    /**
     * Releases the token refresh, the translation database, the message loader and every
     * subscription stored.
     */
    override fun onDestroy() {
        TokenManager.dispose()
        TranslationDatabase.destroyInstance()
        MessageLoader.dispose()
        // The latest subscription is already in disposables, and disposing the composite next
        // releases it together with every earlier one.
        disposable?.dispose()
        disposables.dispose()
    }

    override fun loadCurrencyInfo() {
        var currency: Currency? = null
        val languageCode = PreferenceKey.LANGUAGE_CODE.getLanguageCode(context)!!
        disposable = defaultService.getCurrencyInfo(languageCode)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .retry(3L)
            .subscribe( // done
                {
                    Logger.debug("get currency : $it")
                    currency = it
                },// error
                {
                    Logger.debug("get currency error : $it")
                },// complete
                {
                    val item = currency!!
                    // The first sending entry is shown as the default, so the sending list must
                    // not be empty.
                    view.showSendingLanguage(item.sending[0])
                    view.showCurrency(item)
                }
            )
    }

    override fun calculateCurrency(
        sending: String,
        receiving: String,
        amount: Double,
        isSendAmount: Boolean,
        mode: String?
    ) {
        var item: Calculate? = null
        // The entered amount fills only the side being edited, and the other side is sent as 0.0.
        // For example, 100.0 with isSendAmount true builds CurrencyBody(sending, 100.0, receiving,
        // 0.0).
        val body = if (isSendAmount) CurrencyBody(
            sending,
            amount,
            receiving,
            0.0
        ) else CurrencyBody(
            sending,
            0.0,
            receiving,
            amount
        )
        disposable = defaultService.postCalculate(body)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(// done
                {
                    Logger.debug("calculate currency : $it")
                    item = it
                },// error
                {
                    Logger.debug("calculate currency error : $it")
                },// complete
                {
                    // setCalculate always receives the result first. Then mode "both" takes
                    // precedence; otherwise isSendAmount false calls showSendCalculate and true
                    // calls showReceiveCalculate.
                    view.setCalculate(item!!)
                    if (mode == "both") {
                        view.showBothCalculate(item!!)
                        Logger.debug("set both view")
                    } else if (!isSendAmount) {// 보내는 금액
                        view.showSendCalculate(item!!)
                    } else {// 받는 금액
                        view.showReceiveCalculate(item!!)
                        Logger.debug("set receive view")
                    }
                }
            )
    }

    override fun loadMainButton() {
        var item: MainButton? = null
        val languageCode = PreferenceKey.LANGUAGE_CODE.getLanguageCode(context)!!
        // Requests the "/main" button data in the stored language, but on completion only its
        // popup is used here.
        disposable = service.getMainButton("/main", languageCode)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(// done
                {
                    Logger.debug("get main button : $it")
                    item = it
                },// error
                {
                    Logger.debug("get main button error : $it")
                },// complete
                {
                    val popup = item?.popup
                    if (popup != null) {
                        if (popup.image_url != null) {
                            val now = System.currentTimeMillis()
                            val date = Date(now)
                            // Only the two-digit day of month is compared with the value stored
                            // under MARCH_POPUP_DATE. On the 5th, a stored "05" suppresses the
                            // popup, and that same "05" matches the 5th of any month.
                            val sdf = SimpleDateFormat("dd", Locale.KOREA)
                            Logger.debug("date now : ${sdf.format(date)}")
                            val dateSave = PreferenceKey.MARCH_POPUP_DATE.getString(
                                context,
                                "march"
                            )
                            if (sdf.format(date) != dateSave) {
                                // A null image_url is skipped above and an empty one here, so the
                                // popup appears only with a non-empty image_url.
                                if (popup.image_url != "") view.showDialog(
                                    MainPopupDialog(
                                        context,
                                        R.style.DialogTransparent,
                                        popup,
                                        glideManager
                                    )
                                )
                            }
                        }
                    }
                }
            )
    }

    override fun loadBanners() {
        val languageCode = PreferenceKey.LANGUAGE_CODE.getLanguageCode(context)!!
        // Fetches the same "/main" data as loadMainButton but reads only its banner list. It acts
        // in onNext, so it needs no completion callback.
        disposable = service.getMainButton("/main", languageCode)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .retry(3L)
            .subscribe(
                // done
                {
                    Logger.debug("get main banner : $it")
                    val item = it.banner
                    if (item != null) view.showBanners(item)
                },
                // error
                {
                    Logger.debug("get main banner error : $it")
                }
            )
    }

    /**
     * Runs only from checkLogin once a token is found. The completion callback needs a profile
     * whose store_param and coinshot_terms are non-null.
     */
    private fun loadUserProfile() {
        disposable = service.getUserProfile()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe( // done
                {
                    userProfile = it
                },// error
                {
                    Logger.debug("get user info error : $it")
                },// complete
                {
                    val item = userProfile!!
                    view.showStoreParam(item.store_param!!)
                    val access = item.allow_mvno_access
                    // allow_mvno_access is passed on only when the profile includes it.
                    if (access != null) view.setMvnoAccess(access)
                    // The terms dialog appears whenever coinshot_terms is false.
                    if (!item.coinshot_terms!!) view.showDialog(AgreeTermsDialog(context, service))
                    val vip = item.vip
                    if (vip != null) {
                        if (vip) {
                            val now = System.currentTimeMillis()
                            val date = Date(now)
                            // As with the main popup, the VIP dialog opens only when today's
                            // two-digit day of month differs from the value stored under
                            // VIP_POPUP_DATE.
                            val sdf = SimpleDateFormat("dd", Locale.KOREA)
                            Logger.debug("date now : ${sdf.format(date)}")
                            val dateSave = PreferenceKey.VIP_POPUP_DATE.getString(
                                context,
                                "vip"
                            )
                            if (sdf.format(date) != dateSave) {
                                view.showDialog(VipDialog(context, R.style.DialogTransparent,
                                    service))
                            }
                        }
                    }
                }
            )
    }
}
