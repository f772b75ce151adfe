/*
 * Runs the main start screen as the StartView side of a presenter pair: onCreate inflates
 * activity_start and builds a MainPresenterImpl, and onResume hands the activity to the presenter
 * through onResult. When onStart2 runs it wires click handlers and localized labels and binds the
 * navigation header. Only after RegisterCheck's user status check finishes does it ask the
 * presenter for profile, main buttons and wallet info. The show* callbacks fill text views and
 * switch sections for balances, account verification and card state. Most clicks open a native
 * activity through ActivityNavigator or a React page through ReactPageState.
 */
package com.welrania.coinshot.view.main.start

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.MainButton
import com.welrania.coinshot.data.UserProfile
import com.welrania.coinshot.data.WalletInfo
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.MvnoFlowHelper
import com.welrania.coinshot.util.RegisterCheck
import com.welrania.coinshot.util.TextFormatter
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.local.method.SelectMethodActivity
import com.welrania.coinshot.view.main.MainButtonAdapter
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.welrania.coinshot.view.profile.phone.EditPhoneActivity
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import com.welrania.coinshot.view.wallet.charge.method.WalletChargeMethodActivity
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.inject

class StartActivity : AppCompatActivity(), StartView {

    /**
     * Alias for the MessageLoader object; applyLabels fills each label view from it by message
     * key.
     */
    private val labels = MessageLoader
    /**
     * Koin resolves this lazily on first access, which happens in onCreate when the presenter is
     * built; the same instance also goes to RegisterCheck and the navigation header binder.
     */
    private val retrofitService: RetrofitService by inject()
    /**
     * Assigned in onCreate and may be replaced through onItem; reading it before that assignment
     * throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: StartPresenter
    override fun onItem(item: StartPresenter) { presenter = item }

    /**
     * Starts true and changes only through setBalanceVisible; toggleBalanceFlag reads it at click
     * time.
     */
    private var balanceVisible = true

    override fun setBalanceVisible(visible: Boolean) {
        balanceVisible = visible
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start)
        // Must be set here, because onResume and onDestroy read presenter without any check.
        presenter = MainPresenterImpl(this, this, retrofitService)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is detached first, then the TokenManager refresh listener is removed and
        // the RegisterCheck status check started in onStart2 is disposed.
        presenter.detach()
        TokenManager.removeRefreshListener()
        RegisterCheck.disposeCheck()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, including right after onCreate, and hands this
        // view to the presenter each time.
        presenter.onResult(this)
    }

    override fun onBackPressed() {
        // 우측 드로어가 열려 있으면 먼저 닫음
        if (findViewById<DrawerLayout>(R.id.drawerLayout).isDrawerOpen(GravityCompat.END)) {
            findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The three presenter loads sit inside FinishListener.onFinish, so profile, buttons and wallet
     * info are requested only after RegisterCheck reports the status check done; if onFinish never
     * fires, this method requests none of them. Each run rebinds listeners, and setOnClickListener
     * replaces any earlier listener, so handlers do not stack.
     */
    override fun onStart2() {

        bindClickListeners();
        applyLabels()

        // 상태 확인 → 완료 후 추가 작업 수행
        RegisterCheck.checkUserStatusWithListener(
            retrofitService,
            this,
            object : RegisterCheck.RegisterStatusChecker.FinishListener {
                override fun onFinish() {
                    presenter.loadUserProfile()
                    presenter.loadMainButtons()
                    presenter.getWalletInfo()
                }
            }
        )

        // Runs right after the status check is started, without waiting for it to finish.
        NavigationHeaderBinder2.bind(
            findViewById<NavigationView>(R.id.navView),
            this,
            retrofitService   // ← 기존 Retrofit API 인스턴스
        )

    }

    override fun showUserProfile(data: UserProfile) {
        // Only simple_name and phone are shown here; card_issued is handled separately by
        // showCardState.
        findViewById<TextView>(R.id.userName).text = data.simple_name
        findViewById<TextView>(R.id.userPhone).text = data.phone
    }

    override fun showMainButtons(button: MainButton) {

        // Each call installs a fresh layout manager and a new MainButtonAdapter built from the
        // given MainButton, replacing what the list showed before.
        findViewById<RecyclerView>(R.id.main_btn_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.main_btn_list).adapter = MainButtonAdapter(button, this)

    }

    override fun showWalletInfo(info: WalletInfo) {

        // Each amount goes through toString and TextFormatter and gets a space plus KRW;
        // tvBalanceLeft and tvBalanceMain both show the balance, and tvBalanceTitle prefixes the
        // limit with a slash so the pair reads as balance / max.
        findViewById<TextView>(R.id.tvBalanceLeft).text = TextFormatter.formatAmountInput(info.balance.toString()) +" "+ "KRW"
        findViewById<TextView>(R.id.tvBalanceTitle).text = "/ "+TextFormatter.formatAmountInput(info.max.toString())+" "+ "KRW"
        findViewById<TextView>(R.id.tvBalanceMain).text = TextFormatter.formatAmountInput(info.balance.toString()) +" "+ "KRW"

        // When usable_amount is null the view is not touched and keeps its previous text; payback
        // below behaves the same way.
        if(info.usable_amount != null){

            findViewById<TextView>(R.id.tvBalanceRemaining).text = TextFormatter.formatAmountInput(info.usable_amount.toString()) +" "+ "KRW" // 사용 가능 금액

        }
        if (info.payback != null) {

            findViewById<TextView>(R.id.tvBalanceSudo).text = TextFormatter.formatAmountInput(info.payback.toString()) +" "+ "KRW" // 페이백

        }
        if (info.wait_balance != null) {
            val waitBalance = info.wait_balance ?: 0

            // Null and 0 both hide walletTitle, tvDelayTitle and charge_layout; for example
            // wait_balance = 0 hides them, while 5000 shows all three and writes the formatted
            // amount plus KRW into walletTitle.
            if (waitBalance == 0L) {
                // 숨김
                findViewById<TextView>(R.id.walletTitle).visibility = View.GONE
                findViewById<TextView>(R.id.tvDelayTitle).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.charge_layout).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.walletTitle).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvDelayTitle).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.charge_layout).visibility = View.VISIBLE
                findViewById<TextView>(R.id.walletTitle).text = TextFormatter.formatAmountInput(info.wait_balance.toString()) +" "+ "KRW"
            }
        }else{

            findViewById<TextView>(R.id.walletTitle).visibility = View.GONE
            findViewById<TextView>(R.id.tvDelayTitle).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.charge_layout).visibility = View.GONE
        }

        // 계좌 인증 여부에 따라 UI 제어 -> 인증 완료 되었다면 은행명과 계좌번호 표시, 미완료라면 숨김.

        if ( info.verify == true ) {

            // A null verify counts as not verified. This branch sets the text and makes auth_layout
            // visible again. A null bank name or
            // account number prints as "null" in the template.
            findViewById<ConstraintLayout>(R.id.auth_layout).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvAccountNumber).text = "${info.bank_name} ${info.wallet_account_num}"

        } else {

            findViewById<ConstraintLayout>(R.id.auth_layout).visibility = View.GONE

        }

    }

    override fun showCardState(userInfo: UserProfile) {

        // Only an explicit true counts as issued; false or null shows the registration set.
        if(userInfo.card_issued == true){ // 카드가 발급되어 있다면,

            // UI 를 카드발행 완료 시 set 으로 보여줌.

            findViewById<ConstraintLayout>(R.id.card_none_use).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.card_regist_ok).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.card_show_layout).visibility = View.VISIBLE

            // Each branch attaches its click handler to the layout it makes visible: the issued
            // card view opens the inquiry page, and the empty card slot opens registration.
            findViewById<ConstraintLayout>(R.id.card_show_layout).setOnClickListener { openBCCardInquiry(this, it) }

        }else{

            // UI 를 카드 등록 시 set 으로 보여줌.

            findViewById<ConstraintLayout>(R.id.card_none_use).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.card_regist_ok).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.card_show_layout).visibility = View.GONE

            findViewById<ConstraintLayout>(R.id.card_none_use).setOnClickListener { openBCCardRegister(this, it) }

        }

    }

    // ===============================
    // 클릭 리스너 묶음
    // ===============================
    private fun bindClickListeners() {

        val activity = this;

        findViewById<ConstraintLayout>(R.id.startPageTransferLocal).setOnClickListener { view ->

                openSelectMethod(activity, view)

        }

        findViewById<ConstraintLayout>(R.id.startPageTransferInternational).setOnClickListener { view ->

                openReactStart(activity, view)

        }

        findViewById<ConstraintLayout>(R.id.startPageTransferInbound).setOnClickListener { view ->

            openInbound(activity, view)

        }

        findViewById<ConstraintLayout>(R.id.charge_btn).setOnClickListener { view ->

            openWallet(activity, view)

        }

        findViewById<ConstraintLayout>(R.id.chargeMainBtn).setOnClickListener { view ->

            openWalletCharge(activity, view)

        }

        findViewById<ConstraintLayout>(R.id.reloadBtn).setOnClickListener { view ->

            reloadWallet(activity, view)

        }

        findViewById<ConstraintLayout>(R.id.startPageTransferHistory).setOnClickListener { view ->

            openRemittanceOrLogin(activity, view)

        }

        findViewById<ConstraintLayout>(R.id.buttonProfileMain).setOnClickListener { view ->
            openProfile(activity, view)
        }
        findViewById<ConstraintLayout>(R.id.profileMain).setOnClickListener { view ->
            openProfileTab(activity, view)
        }
        findViewById<ConstraintLayout>(R.id.changePhoneBtn).setOnClickListener { view ->
            openEditPhone(activity, view)
        }
        // balanceClose passes the visibility flag to MvnoFlowHelper, while balanceNomoney only
        // flips the subWallet section locally.
        findViewById<ConstraintLayout>(R.id.balanceClose).setOnClickListener { view ->
            toggleBalanceFlag(activity, view)
        }
        findViewById<ConstraintLayout>(R.id.balanceNomoney).setOnClickListener { view ->
            toggleBalanceView(activity, view)
        }

    }

    // ===============================
    // Handlers
    // ===============================
    private fun openSelectMethod(context: StartActivity, it: View?) {

        ActivityNavigator.startPage(context, SelectMethodActivity::class.java)

    }

    private fun openReactStart(context: StartActivity, it: View?) {

        // Every React launch in this class passes an empty linkedMapOf(), so no parameters go to
        // the page.
        ReactPageState.launch(
            context,
            ReactPage.StartScreen,
            linkedMapOf()
        )

    }

    private fun toggleBalanceFlag(context: StartActivity, it: View?) {

        // Passes balanceVisible as it stands at click time; this handler does not change the flag
        // itself.
        MvnoFlowHelper.handleBalanceClose(context, balanceVisible)

    }

    private fun toggleBalanceView(context: StartActivity, it: View?) {

        // Only GONE counts as collapsed: from GONE the section opens and charge_btn gets
        // wallet_back, while from VISIBLE or INVISIBLE it goes to GONE and charge_btn gets
        // wallet_back_new.
        if(findViewById<ConstraintLayout>(R.id.subWallet).visibility == View.GONE){

            findViewById<ConstraintLayout>(R.id.subWallet).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.charge_btn).background =
                ContextCompat.getDrawable(
                    context, R.drawable.wallet_back
                )

        }else{

            findViewById<ConstraintLayout>(R.id.subWallet).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.charge_btn).background =
                ContextCompat.getDrawable(
                    context, R.drawable.wallet_back_new
                )

        }

    }

    private fun openInbound(context: StartActivity, it: View?) {

        ReactPageState.launch(
            context,
            ReactPage.Inbound,
            linkedMapOf()
        )

    }

    private fun openWallet(context: StartActivity, it: View?) {

        ReactPageState.launch(
            context,
            ReactPage.Wallet,
            linkedMapOf()
        )

    }

    private fun openWalletCharge(context: StartActivity, it: View?) {

        ActivityNavigator.startPage(context, WalletChargeMethodActivity::class.java)

    }

    private fun reloadWallet(context: StartActivity, it: View?) {

        // Delegates straight to the presenter, without going through the RegisterCheck status
        // check that onStart2 uses.
        presenter.refresh()

    }

    private fun openRemittanceOrLogin(context: StartActivity, it: View?) {

        // The choice rests only on whether getRetrofitService returns non-null for this context:
        // non-null opens remittance history, null opens the Login page.
        if(TokenManager.getRetrofitService(context) != null ) { // 토큰이 존재하는 경우(로그인 한 경우)

            ReactPageState.launch(
                context,
                ReactPage.RemittanceHistory,
                linkedMapOf()
            )

        }else{ // 토큰이 없는 경우(로그인 안 한 경우)

            ReactPageState.launch(
                context,
                ReactPage.Login,
                linkedMapOf()
            )

        }

    }

    private fun openProfile(context: StartActivity, it: View?) {

        ReactPageState.launch(
            context,
            ReactPage.Profile,
            linkedMapOf()
        )

    }

    private fun openProfileTab(context: StartActivity, it: View?) {

        // Same target as openProfile, so buttonProfileMain and profileMain both lead to the
        // profile page.
        ReactPageState.launch(
            context,
            ReactPage.Profile,
            linkedMapOf()
        )

    }

    private fun openEditPhone(context: StartActivity, it: View?) {

        ActivityNavigator.startPage(context, EditPhoneActivity::class.java)

    }

    private fun openBCCardInquiry(context: StartActivity, it: View?) {

        ReactPageState.launch(
            context,
            ReactPage.BCCard_Inquiry,
            linkedMapOf()
        )

    }

    private fun openBCCardRegister(context: StartActivity, it: View?) {

        ReactPageState.launch(
            context,
            ReactPage.BCCard_Register,
            linkedMapOf()
        )

    }

    // ===============================
    // 문구 적용 (label 업데이트)
    // ===============================
    private fun applyLabels() {

        // Each call writes the message for a key into the given view; only the local transfer
        // label goes through setHtmlMessage, so only that message is rendered as HTML.
        labels.setMessage(this, "label.international.transfer", findViewById(R.id.tvInternational))
        labels.setHtmlMessage(this, "label.local.transfer", findViewById(R.id.tvLocal))
        labels.setMessage(this, "label.transactions", findViewById(R.id.tvTransaction))
        labels.setMessage(this, "navigationBar.history", findViewById(R.id.tvHistory))
        labels.setMessage(this, "wallet.title", findViewById(R.id.tvWalletTitle))
        labels.setMessage(this, "label.inbound", findViewById(R.id.tvInbound))
        labels.setMessage(this, "label.mobile", findViewById(R.id.tvSix))
        labels.setMessage(this, "wallet.balance.total", findViewById(R.id.tvUsableTitle))
        labels.setMessage(this, "wallet.balance.usableAmount", findViewById(R.id.tvWithdrawTitle))
        labels.setMessage(this, "wallet.balance.payment", findViewById(R.id.tvPaybackTitle))
        labels.setMessage(this, "wallet.balance.content", findViewById(R.id.tvWalletInfo))
        labels.setMessage(this, "wallet.title", findViewById(R.id.tvWalletTitle))
        labels.setMessage(this, "label.edit", findViewById(R.id.tvEdit))
        labels.setMessage(this, "wallet.balance.delay", findViewById(R.id.tvDelayTitle))
        labels.setMessage(this, "message.general.guide.coinshot.bccard.open", findViewById(R.id.tvCoinShotBCCardOpen))
        labels.setMessage(this, "wallet.btn.charge", findViewById(R.id.tvWalletCharge))
        labels.setMessage(this, "label.card.new", findViewById(R.id.tvCardNew))
        labels.setMessage(this, "label.coinshot.card", findViewById(R.id.tvCoinShotCardTitle))

    }

}
