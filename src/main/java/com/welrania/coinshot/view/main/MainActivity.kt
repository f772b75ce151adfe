/*
 * Main screen activity that shows a two-field currency calculator, a rotating banner pager, and
 * either login and sign-up buttons or a start entry, and forwards user actions to a MainPresenter
 * that answers through the MainView callbacks. Typing in either amount field, or touching the
 * currency spinner, strips formatting from the text and calls presenter.calculateCurrency. The
 * results come back through setCalculate and the show*Calculate methods, which rewrite the fields
 * and the fee line. The currency codes, the spinner code list and the banner position are shared
 * state, written both by the listeners and by these callbacks. onCreate must run first, because it
 * builds the binding and the presenter that every other method uses. Text watchers are detached in
 * onPause and re-attached by setTextWatchers, and banner auto-scroll is stopped on pause and
 * destroy and re-armed on resume.
 */
package com.welrania.coinshot.view.main

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.welrania.coinshot.R
import com.welrania.coinshot.data.Calculate
import com.welrania.coinshot.data.Currency
import com.welrania.coinshot.data.CurrencySelect
import com.welrania.coinshot.data.Language
import com.welrania.coinshot.data.MainButton
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.databinding.ActivityMainBinding
import com.welrania.coinshot.dialog.SimpleMessageDialog
import com.welrania.coinshot.service.RemoteConfigKey
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.ConnectivityChecker
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.MvnoFlowHelper
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.util.RegisterCheck
import com.welrania.coinshot.util.TextFormatter
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.main.popup.NoticeDialog
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import com.welrania.coinshot.view.signup.idcard.SignUpIdCardActivity
import com.welrania.coinshot.view.support.SupportMainActivity
import com.welrania.coinshot.view.tutorial.register.TutorialRegisterActivity
import com.google.android.material.navigation.NavigationView

import kotlin.jvm.internal.Ref
import org.koin.android.ext.android.inject

import java.util.ArrayList
import java.util.Timer

class MainActivity : AppCompatActivity(), MainView {
    lateinit var presenter: MainPresenter
    /**
     * The presenter is first assigned in onCreate; onItem can replace it later, so later calls go
     * to whichever instance was set last.
     */
    override fun onItem(item: MainPresenter) { presenter = item }
    private lateinit var glideRequestManager: RequestManager
    private var timer: Timer? = null

    /**
     * The drawer side that onBackPressed checks and closes.
     */
    private val toggleGravity = Gravity.END
    private var languages: List<Language>? = null
    private val languageText = MessageLoader

    /**
     * Koin lazy injection: the service is resolved on the first read of retrofitService, which
     * happens in onCreate.
     */
    private val retrofitServiceLazy = inject<RetrofitService>()
    private val retrofitService get() = retrofitServiceLazy.value
    /**
     * These are initial values. selectCurrencies, the spinner listener and showSendingLanguage
     * overwrite them, and the watchers always read the current values.
     */
    private var sendingCode = "PHP"
    private var receivingCode = "KRW"
    /**
     * Set by setMvnoAccess and passed to MvnoFlowHelper.start when the fee row is clicked; it
     * stays true until the presenter reports otherwise.
     */
    private var feeIncluded = true

    /**
     * Recalculates from the sending field as the user types. Only edits made while the field is
     * focused count. Text that showSendCalculate or showBothCalculate writes into an unfocused
     * field therefore starts no new calculation.
     */
    private val sendingWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            if (s != null && s.toString() != "") {
                if (binding.sendingAmount.isFocused) {
                    val sendingAmount =
                        binding.sendingAmount.text.toString().replace(",", "").trim().replace(
                            "\\p{Z}".toRegex(),
                            ""
                        ).toDouble()
                    // true marks the sending field as the source amount, and the receiving watcher
                    // passes false. A null last argument differs from the "both" that
                    // selectCurrencies and the spinner pass.
                    presenter.calculateCurrency(
                        receivingCode,
                        sendingCode,
                        sendingAmount,
                        true,
                        null
                    )
                    // The watcher detaches itself before reformatting, because setText would fire
                    // afterTextChanged again and recurse. After the new text is set, the cursor
                    // moves to the end and the watcher is re-attached.
                    binding.sendingAmount.removeTextChangedListener(this)
                    binding.sendingAmount.setText(TextFormatter.formatAmountTyping(s.toString()))
                    binding.sendingAmount.setSelection(binding.sendingAmount.text.length)
                    binding.sendingAmount.addTextChangedListener(this)
                }
            }
        }
    }

    /**
     * Mirrors sendingWatcher for the receiving field, sending the parsed receiving amount with the
     * flag set to false.
     */
    private val receivingWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            if (s != null && s.toString() != "") {
                if (binding.receivingAmount.isFocused) {
                    val receivingAmount =
                        binding.receivingAmount.text.toString().replace(",", "").trim().replace(
                            "\\p{Z}".toRegex(),
                            ""
                        ).toDouble()
                    presenter.calculateCurrency(
                        receivingCode,
                        sendingCode,
                        receivingAmount,
                        false,
                        null
                    )
                    // The same detach, reformat and re-attach order as in sendingWatcher, needed
                    // for the same recursion reason.
                    binding.receivingAmount.removeTextChangedListener(this)
                    binding.receivingAmount.setText(TextFormatter.formatAmountTyping(s.toString()))
                    binding.receivingAmount.setSelection(binding.receivingAmount.text.length)
                    binding.receivingAmount.addTextChangedListener(this)
                }
            }
        }
    }

    // Spinner 의 currency code 목록
    val spinnerCode = ArrayList<String>()

    private lateinit var binding: ActivityMainBinding

    /**
     * Wires every entry point once; showMainContent and showLogin decide which of them are
     * visible.
     */
    private fun setButtonListeners() {
        binding.btnLogin.setOnClickListener {
            ReactPageState.launch(this, ReactPage.Login, mutableMapOf())
        }

        binding.btnSignup.setOnClickListener {
            ActivityNavigator.startPage(this, SignUpIdCardActivity::class.java)
        }

        binding.startLayout.setOnClickListener {
            ReactPageState.launch(this, ReactPage.StartScreen, mutableMapOf())
        }

        binding.tutorialLayout.setOnClickListener {
            ActivityNavigator.startPage(this, TutorialRegisterActivity::class.java)
        }

        binding.supportLayout.setOnClickListener {
            ActivityNavigator.startPage(this, SupportMainActivity::class.java)
        }

        binding.feeLayout.setOnClickListener {
            MvnoFlowHelper.start(this, feeIncluded)
        }
    }

    /**
     * Removing before adding keeps each watcher registered once if this runs again; otherwise the
     * same watcher would be added twice and fire twice per edit.
     */
    private fun setTextWatchers() {
        binding.sendingAmount.imeOptions = EditorInfo.IME_ACTION_DONE
        binding.sendingAmount.removeTextChangedListener(sendingWatcher)
        binding.receivingAmount.removeTextChangedListener(receivingWatcher)
        binding.sendingAmount.addTextChangedListener(sendingWatcher)
        binding.receivingAmount.addTextChangedListener(receivingWatcher)
    }

    /**
     * Selects the spinner row whose code equals the saved receiving currency and stores that code
     * in sendingCode. It then asks for a calculation from the saved amount.
     */
    private fun selectCurrencies(select: CurrencySelect, keys: ArrayList<String>) {
        keys.forEachIndexed { index, currency ->
            // 저장된 receiving currency 의 spinner index 선택
            if (currency == select.receiving) {
                sendingCode = currency
                binding.currencySpinner.setSelection(index)
            }
        }

        // The source is the sending side only when select.type is exactly "sending"; any other
        // value, including null, gives false.
        val isSending = select.type == "sending"
        presenter.calculateCurrency(
            select.sending,
            select.receiving,
            select.amount,
            isSending,
            "both"
        )
    }

    @SuppressLint("CheckResult")
    private fun applyTexts() {
        // Each label is bound to a message key through MessageLoader, so language changes only
        // need another call to this method.
        languageText.setMessage(this, "label.sendingAmount", binding.tvSendTitle)
        languageText.setMessage(this, "label.receivingAmount", binding.tvReceiveTitle)
        languageText.setMessage(this, "btn.start", binding.tvStart)
        languageText.setMessage(this, "navigationBar.guide.join", binding.tvRegister)
        languageText.setMessage(this, "label.login", binding.btnLogin)
        languageText.setMessage(this, "label.register", binding.btnSignup)
        languageText.setMessage(this, "support.title", binding.tvSupport)
    }

    private fun checkUrgentUpdate() {
        if (RemoteConfigKey.ANDROID_URGENT.isEnabled()) {
            NoticeDialog(this).show()
        }
    }

    override fun showStoreParam(param: String?) {
        val storeParam = "user/giftting$param&language=" + PreferenceKey.LANGUAGE_CODE.getLanguageCode(this)
    }

    /**
     * Refreshes an expired token, hides the keyboard and clears focus before it registers
     * listeners, so no field is focused when the watchers attach. The bottomBar fragment must
     * exist and be a BottombarFragment, or the cast throws.
     */
    override fun onStart2() {
        TokenManager.refreshIfExpired(retrofitService, this)

        val fragment = supportFragmentManager.findFragmentById(R.id.bottomBar) as BottombarFragment
        presenter.checkLogin()
        hideKeyboard()

        presenter.loadCurrencyInfo()
        applyTexts()
        setFocusListeners()
        setButtonListeners()
        setTextWatchers()
        fragment.applyLabels()
        checkUrgentUpdate()

        ConnectivityChecker.checkNetworkOrExit(this)
        presenter.setLanguageCode()
        presenter.loadLanguages()
        presenter.loadBanners()

        Logger.debug("fcm token : ${PreferenceKey.FCM_TOKEN.getString(this, "fcm")}")
    }

    /**
     * Logged-in layout, in which only the start entry is visible; showLogin sets the exact
     * opposite visibility for the same five views.
     */
    override fun showMainContent() {
        binding.btnSignup.visibility = View.GONE
        binding.btnLogin.visibility = View.GONE
        binding.startLayout.visibility = View.VISIBLE
        binding.tutorialLayout.visibility = View.GONE
        binding.supportLayout.visibility = View.GONE
    }

    override fun showLogin() {
        binding.btnSignup.visibility = View.VISIBLE
        binding.btnLogin.visibility = View.VISIBLE
        binding.startLayout.visibility = View.GONE
        binding.tutorialLayout.visibility = View.VISIBLE
        binding.supportLayout.visibility = View.VISIBLE
    }

    override fun setMvnoAccess(isAccess: Boolean) {
        feeIncluded = isAccess
    }

    /**
     * Holds the next pager target. It starts mid-range, onPageScrolled overwrites it on any
     * scroll, and the handler resets it at the last banner.
     */
    private var bannerPosition = Int.MAX_VALUE / 2
    private val bannerDelay = 3000L
    /**
     * Null until showBanners runs, so restartBannerTimer and cancelBannerTimer do nothing when
     * called earlier, for example from onResume.
     */
    private var bannerHandler: Handler? = null

    /**
     * At most one tick is pending at a time: any queued message 0 is removed before a new one is
     * posted bannerDelay (3000 ms) ahead.
     */
    private fun restartBannerTimer() {
        bannerHandler?.removeMessages(0)
        bannerHandler?.sendEmptyMessageDelayed(0, bannerDelay)
    }

    private fun cancelBannerTimer() {
        bannerHandler?.removeMessages(0)
    }

    /**
     * Each call builds a new adapter, a new handler and a new page callback. The handler advances
     * the pager one page per tick.
     */
    override fun showBanners(banners: List<MainButton.Banner>) {
        val bannerAdapter = BannerAdapter(banners, glideRequestManager, this)
        binding.bannerPager.adapter = bannerAdapter
        bannerHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == 0) {
                    // Wraps around: with 3 banners and the pager on item 2, bannerPosition becomes
                    // -1 and the increment below moves the pager to item 0. In every other case
                    // the next item is selected.
                    if (binding.bannerPager.currentItem >= banners.size - 1) {
                        bannerPosition = -1
                    }
                    val currentBannerPager = binding.bannerPager
                    if (currentBannerPager != null) {
                        bannerPosition++
                        currentBannerPager.setCurrentItem(bannerPosition, true)
                    }
                    // The handler re-arms itself, so rotation continues until cancelBannerTimer
                    // removes the pending message.
                    restartBannerTimer()
                }
            }
        }
        restartBannerTimer()
        binding.bannerIndicator.setViewPager(binding.bannerPager)
        // The counter starts at the first page; onPageSelected keeps it current afterwards.
        binding.bannerCounter.text = "1/${banners.size}"

        // Keeps bannerPosition in step with manual swipes and updates the "n/total" counter, so
        // position 0 of 3 shows "1/3".
        val callback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                bannerPosition = position
            }

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                binding.bannerCounter.text = "${position + 1}/${banners.size}"
            }

            // Auto-scroll pauses while the user drags and re-arms when the pager settles, but only
            // when there is more than one banner.
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
                if (bannerAdapter.itemCount > 1) {
                    when (state) {
                        ViewPager2.SCROLL_STATE_IDLE -> restartBannerTimer()
                        ViewPager2.SCROLL_STATE_DRAGGING -> cancelBannerTimer()
                    }
                }
            }
        }

        binding.bannerPager.registerOnPageChangeCallback(callback)
    }

    /**
     * Selects the spinner row that matches the result's receiving currency; if a code repeats, the
     * last match stays selected. The fee line uses the included or excluded message key, with the
     * formatted from_fee as its only parameter.
     */
    override fun setCalculate(result: Calculate) {
        for (index in spinnerCode.indices) {
            if (spinnerCode[index] == result.receiving_currency) {
                binding.currencySpinner.setSelection(index)
            }
        }
        if (result.fee_included) {
            languageText.setMessageWithParams(this, "coinshot.fee.included", binding.tvFee, listOf(TextFormatter.formatAmountInput(result.from_fee.toString())))
        } else {
            languageText.setMessageWithParams(this, "coinshot.fee.excluded", binding.tvFee, listOf(TextFormatter.formatAmountInput(result.from_fee.toString())))
        }
    }

    /**
     * Writes the formatted sending amount; the sending watcher ignores this change unless the
     * field is focused.
     */
    override fun showSendCalculate(result: Calculate) {
        binding.sendingAmount.setText(TextFormatter.formatAmountInput(result.sending_amount.toString()))
        binding.sendingAmount.setSelection(binding.sendingAmount.text.length)
    }

    override fun showReceiveCalculate(result: Calculate) {
        binding.receivingAmount.setText(TextFormatter.formatAmountInput(result.receiving_amount.toString()))
        binding.receivingAmount.setSelection(binding.receivingAmount.text.length)
    }

    /**
     * Fills both fields at once. Only the field the user is typing in can be focused, and its
     * watcher is detached while it reformats.
     */
    override fun showBothCalculate(result: Calculate) {
        // 둘다 입력된 경우 셋팅
        binding.sendingAmount.setText(TextFormatter.formatAmountInput(result.sending_amount.toString()))
        binding.sendingAmount.setSelection(binding.sendingAmount.text.length)
        binding.receivingAmount.setText(TextFormatter.formatAmountInput(result.receiving_amount.toString()))
        binding.receivingAmount.setSelection(binding.receivingAmount.text.length)
    }

    /**
     * Stores the language name in receivingCode, which the watchers and the spinner listener pass
     * as the first argument of calculateCurrency. The flag image load is posted to the image
     * view's message queue.
     */
    override fun showSendingLanguage(sending: Language) {
        receivingCode = sending.name
        binding.languageName.text = sending.name
        binding.flagImage.post {
            glideRequestManager.load(sending.url).into(binding.flagImage)
        }
    }

    /**
     * spinnerCode, flags and urls are filled in parallel, so spinner position i maps to
     * spinnerCode[i]. languages!! throws if currency.receiving is null.
     */
    override fun showCurrency(currency: Currency) {
        // Spinner 초기 셋팅
        val spinnerTouched = Ref.BooleanRef()
        languages = currency.receiving
        val flags = ArrayList<String>(languages!!.size)
        val urls = ArrayList<String>(languages!!.size)
        spinnerCode.clear()
        for (lang in languages!!) {
            spinnerCode.add(lang.code)
            flags.add(lang.name)
            urls.add(lang.url)
        }
        binding.currencySpinner.adapter = CurrentSpinnerAdapter(this, flags, urls)
        selectCurrencies(currency.select, spinnerCode)
        // Returning false leaves the touch unconsumed, so the spinner still opens normally.
        binding.currencySpinner.setOnTouchListener { view, motionEvent ->
            spinnerTouched.element = true
            false
        }
        binding.currencySpinner.setOnItemSelectedListener(object :
            AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                if (spinnerTouched.element) {
                    val sendingAmount =
                        binding.sendingAmount.text.toString().replace(",", "").trim().replace(
                            "\\p{Z}".toRegex(),
                            ""
                        ).toDoubleOrNull()
                    sendingCode = spinnerCode[position]
                    if (sendingAmount != null) presenter.calculateCurrency(
                        receivingCode,
                        sendingCode,
                        sendingAmount,
                        true,
                        "both"
                    )
                    spinnerTouched.element = false
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        })
    }

    private fun setFocusListeners() {
        // 포커스 변경 시 배경 변경
        binding.sendingAmount.onFocusChangeListener = View.OnFocusChangeListener { view, isFocused ->
            if (isFocused) {
                binding.sendingGroup.background =
                    ResourcesCompat.getDrawable(resources, R.drawable.info_btn_back, null)
            } else {
                binding.sendingGroup.background = ResourcesCompat.getDrawable(resources, R.drawable.input_back, null)
            }
        }

        // 포커스 변경 시 배경 변경
        binding.receivingAmount
            .onFocusChangeListener = View.OnFocusChangeListener { view, isFocused ->
            if (isFocused) {
                binding.receivingGroup.background =
                    ResourcesCompat.getDrawable(resources, R.drawable.info_btn_back, null)
            } else {
                binding.receivingGroup.background = ResourcesCompat.getDrawable(resources, R.drawable.input_back, null)
            }
        }
    }

    /**
     * Hides the soft keyboard only for the field that holds focus, then clears focus from both.
     * The watchers' isFocused checks then fail until the user taps a field again.
     */
    private fun hideKeyboard() {
        val imm = getSystemService(
            INPUT_METHOD_SERVICE
        ) as InputMethodManager
        if (binding.receivingAmount.isFocused) {
            imm.hideSoftInputFromWindow(binding.receivingAmount.windowToken, 0)
        }
        if (binding.sendingAmount.isFocused) {
            imm.hideSoftInputFromWindow(binding.sendingAmount.windowToken, 0)
        }
        binding.receivingAmount.clearFocus()
        binding.sendingAmount.clearFocus()
    }

    /**
     * A dialog is shown only while the activity is not finishing, because showing one on a
     * finishing activity can fail with a bad window token.
     */
    override fun showDialog(dialog: Dialog) {
        if (!super.isFinishing()) {
            dialog.show()
        }
    }

    /**
     * Back first closes an open drawer on the END side; only when the drawer is closed does the
     * default back handling run.
     */
    override fun onBackPressed() {
        if (binding.drawerLayout.isDrawerOpen(toggleGravity)) {
            binding.drawerLayout.closeDrawer(toggleGravity)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The binding must be inflated before anything else, because every other method reads it. The
     * presenter is created here with the shared Glide request manager.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        TokenManager.refreshIfExpired(retrofitService, this)

        glideRequestManager = Glide.with(this)
        presenter = MainPresenterImpl(
            this,
            this,
            retrofitService,
            glideRequestManager
        )

        // The FCM upload and the main-button load happen only when a non-null, non-empty access
        // token is stored.
        if (PreferenceKey.ACCESS_TOKEN.getString(this, "token") != "" && PreferenceKey.ACCESS_TOKEN.getString(this, "token") != null) {
            presenter.uploadFcmToken()
            presenter.loadMainButton()
        }

        RegisterCheck.check(retrofitService, this, false)
        val preferences = applicationContext.getSharedPreferences("token", 0)
        Logger.debug("all pref : " + preferences.all.keys)

        showServerEnvironmentNotice()

        val navigationView: NavigationView = binding.navView
        NavigationHeaderBinder2.bind(navigationView, this, retrofitService)

        TokenManager.getDeviceUuid(this)
    }

    /**
     * Picks a notice text by matching the base-address string against known values. A dialog is
     * built only when a branch yields a non-null message.
     */
    private fun showServerEnvironmentNotice() {
        val message = when ("https://prod.example/api/v1/") {
            "https://dev.example/api/v1/" -> "개발서버 환경입니다."
            else -> null
        }

        message?.let {
            val dialog = SimpleMessageDialog(this, it)
            dialog.show()
        }
    }

    /**
     * Removes the banner handler's pending message so it cannot touch the pager after destruction,
     * and runs the presenter's and TokenManager's teardown calls.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
        TokenManager.disposeRefresh()
        cancelBannerTimer()
        timer?.cancel()
        timer = null
    }

    /**
     * Watchers are detached while the activity is paused. They come back through setTextWatchers,
     * not through onResume.
     */
    override fun onPause() {
        super.onPause()
        binding.sendingAmount.removeTextChangedListener(sendingWatcher)
        binding.receivingAmount.removeTextChangedListener(receivingWatcher)
        cancelBannerTimer()
        timer?.cancel()
        timer = null
    }

    /**
     * Re-arming here does nothing until showBanners has created the handler.
     */
    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
        restartBannerTimer()
    }
}
