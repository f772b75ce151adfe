/*
 * Wallet home screen that shows account, balance, limit and pending amounts plus a paged,
 * filterable transaction history, acting as the WalletView for a WalletPresenterImpl created in
 * onCreate. The presenter fetches data and calls back into showWalletInfo, showHistoryMethods and
 * getHistoryRecycler, while this class keeps the paging state: pageNumber, selectedFilter and the
 * balance switch. onStart2 resets that state, binds listeners and loads page 1, the wallet info
 * and the filter list; the scroll listener then requests further pages. onPause goes back to page
 * 1, and onDestroy disposes the presenter, releases RegisterCheck and stops TokenManager.
 */
package com.welrania.coinshot.view.wallet

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.WalletInfo
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.dialog.SimpleTitleDialog
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.RegisterCheck
import com.welrania.coinshot.util.TextFormatter
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.welrania.coinshot.view.wallet.charge.method.WalletChargeMethodActivity
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.inject

class WalletMainActivity : AppCompatActivity(), WalletView {
    // 상수
    private val retrofitService: RetrofitService by inject()
    private val textResolver = MessageLoader

    // 변수
    private var pageNumber = 1
    /**
     * History filter sent with every fetch; onStart2 sets it back to "ALL", and a touched pick in
     * the spinner replaces it with the chosen method string.
     */
    private var selectedFilter: String = "ALL"
    /**
     * Set true by a touch on the spinner and cleared after a handled selection, so onItemSelected
     * fetches only for selections that follow a touch.
     */
    private var spinnerTouched = false
    lateinit var presenter: WalletPresenter
    /**
     * Replaces the presenter assigned in onCreate with the given one; later fetches and listener
     * callbacks use whichever was set last.
     */
    override fun onItem(value: WalletPresenter) {
        presenter = value
    }

    /**
     * 스위치 변경 이벤트
     */
    private fun bindSwitch() {
        val toggle: Switch = findViewById(R.id.balanceSwitch)
        toggle.setOnCheckedChangeListener { button, isChecked ->
            onSwitchChanged(button, isChecked)
        }
    }

    private fun onSwitchChanged(button: CompoundButton, isChecked: Boolean) {
        // Reloads history with the current filter and the new switch state, so the switch combines
        // with the spinner filter; the balance title turns colorPrimary when on and grey9 when
        // off.
        presenter.fetchHistory(selectedFilter, isChecked)
        val balanceTitle: TextView = findViewById(R.id.tvBalance)
        balanceTitle.setTextColor(ContextCompat.getColor(this, if (isChecked) R.color.colorPrimary else R.color.grey9))
    }

    /**
     * 버튼 클릭 이벤트
     */
    private fun bindClickListeners() {
        // 모든 버튼의 이벤트를 여기서 연결
        findViewById<ImageView>(R.id.ivRefresh).setOnClickListener { onRefreshClick() }
        // The account row, the copy icon and the account text are separate click targets: the row
        // and the text both copy whatever tvAccount shows, while the icon only opens the
        // explanation dialog.
        findViewById<ConstraintLayout>(R.id.layoutAccount).setOnClickListener { onCopyAccountClick() }
        findViewById<ImageView>(R.id.ivCopyInfo).setOnClickListener { onCopyInfoClick() }
        findViewById<TextView>(R.id.tvAccount).setOnClickListener { onCopyAccountTextClick() }
        findViewById<ConstraintLayout>(R.id.layoutCharge).setOnClickListener { onChargeMethodClick() }
        findViewById<ConstraintLayout>(R.id.layoutLimit).setOnClickListener { onLimitClick() }
        findViewById<ConstraintLayout>(R.id.layoutToggle).setOnClickListener { onToggleInfoClick() }
    }

    private fun onRefreshClick() {
        presenter.fetchAutoDebitList()
    }

    private fun onCopyAccountClick() {
        val account = findViewById<TextView>(R.id.tvAccount).text.toString()
        copyToClipboard(account)
    }

    private fun onCopyInfoClick() {
        SimpleTitleDialog(this, "wallet.copy.title", "wallet.copy.content").show()
    }

    private fun onCopyAccountTextClick() {
        val account = findViewById<TextView>(R.id.tvAccount).text.toString()
        copyToClipboard(account)
    }

    private fun onChargeMethodClick() {
        ActivityNavigator.startPage(this, WalletChargeMethodActivity::class.java)
    }

    private fun onLimitClick() {
        ActivityNavigator.startPage(this, WalletLimitActivity::class.java)
    }

    private fun onToggleInfoClick(){
        // Toggles the time table between visible and gone and flips the arrow to match, so each
        // tap reverses the previous state; the starting state comes from the layout.
        val timeTable = findViewById<ConstraintLayout>(R.id.layoutTimeTable)
        val carrot = findViewById<ImageView>(R.id.ivArrow)

        if(timeTable.visibility == View.VISIBLE){
            timeTable.visibility = View.GONE
            carrot.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_arrow_down))
        }else{
            timeTable.visibility = View.VISIBLE
            carrot.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_arrow_up))
        }
    }

 /**
     * Spinner의 TouchListener 추가 (첫 선택 방지용)
     */
    private fun onSpinnerTouch(v: View?, event: MotionEvent?): Boolean {
        // Returning false leaves the touch unconsumed, so the spinner still opens its drop-down as
        // usual.
        spinnerTouched = true
        return false
    }

    private fun applyTexts() {
        textResolver.setMessage(this, "wallet.title", findViewById(R.id.tvTitle))
        textResolver.appendMessage(this, "wallet.limit", findViewById<TextView>(R.id.tvLimitTitle), " : ")
        textResolver.setMessage(this, "wallet.btn.limit", findViewById<TextView>(R.id.tvLimit))
        textResolver.setMessage(this, "label.wallet.copy", findViewById<TextView>(R.id.tvCopy))
        textResolver.setMessage(this, "wallet.balance.total", findViewById<TextView>(R.id.tvUsableTitle))
        textResolver.setMessage(this, "wallet.balance.usableAmount", findViewById<TextView>(R.id.tvWithdrawTitle))
        textResolver.setMessage(this, "wallet.balance.payment", findViewById<TextView>(R.id.tvPaybackTitle))
        textResolver.setMessage(this, "wallet.balance.content", findViewById<TextView>(R.id.tvWalletInfo))
        textResolver.setMessage(this, "wallet.balance.delay", findViewById<TextView>(R.id.tvDelayTitle))
        textResolver.setMessage(this, "label.more", findViewById<TextView>(R.id.tvMore))
        textResolver.setMessage(this, "label.balance", findViewById<TextView>(R.id.tvBalance))
    }

    /**
     * 클립보드 복사
     */
    private fun copyToClipboard(text: String) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("wallet", text)
        clipboard.setPrimaryClip(clip)

        textResolver.showMessage(this, "wallet.message.copy")
    }

    override fun onStart2() {
        // State is reset and the shown history cleared before page 1 is requested, so a new visit
        // starts a fresh list instead of appending to the old one.
        this.pageNumber = 1
        this.selectedFilter = "ALL"
        this.presenter.clearHistory()
        RegisterCheck.check(this.retrofitService, this, "wallet")

        this.bindClickListeners()
        this.applyTexts()
        // drawer 메뉴 처리
        val navigationView: NavigationView = findViewById(R.id.navView)
        NavigationHeaderBinder2.bind(navigationView, this, this.retrofitService)

        // 기본 데이터 로딩
        this.presenter.fetchHistoryPage(this.pageNumber, this.selectedFilter, findViewById<Switch>(R.id.balanceSwitch).isChecked)
        this.presenter.getWalletInfo()
        this.presenter.fetchHistoryMethods()
        // 리스너 처리
        this.findViewById<RecyclerView>(R.id.historyRecycler).removeOnScrollListener(scrollListener)
        this.findViewById<RecyclerView>(R.id.historyRecycler).addOnScrollListener(scrollListener)
        this.bindSwitch()
    }

    override fun getHistoryRecycler(): RecyclerView {
        return this.findViewById(R.id.historyRecycler)
    }

    /**
     * Wallet 정보 표시
     */
    override fun showWalletInfo(wallet: WalletInfo) {
        this.findViewById<TextView>(R.id.tvAccount).text = wallet.wallet_account_num
        // Amounts are passed to formatAmountInput as plain digit strings and suffixed with " KRW";
        // the same balance fills both tvBalanceAmount and tvUsable.
        this.findViewById<TextView>(R.id.tvBalanceAmount).text = TextFormatter.formatAmountInput(wallet.balance.toString())+" KRW"
        this.findViewById<TextView>(R.id.tvLimitAmount).text = TextFormatter.formatAmountInput(wallet.max.toString())+" KRW"
        // 이용한도
        val maxLimit = wallet.max
        // A max of 2,000,000 or more hides the row that opens WalletLimitActivity; for example
        // 1,500,000 keeps it visible and 2,000,000 hides it.
        if(maxLimit >= 2_000_000) {
            this.findViewById<ConstraintLayout>(R.id.layoutLimit).visibility = View.GONE
        }else{
            this.findViewById<ConstraintLayout>(R.id.layoutLimit).visibility = View.VISIBLE
        }
        this.findViewById<TextView>(R.id.tvUsable).text = TextFormatter.formatAmountInput(wallet.balance.toString())+" KRW"
        // 사용 가능 금액
        if(wallet.usable_amount != null){
            // A null usable_amount skips this line and leaves the text from an earlier call or the
            // layout unchanged; payback below is handled the same way.
            this.findViewById<TextView>(R.id.tvWithdraw).text = TextFormatter.formatAmountInput(wallet.usable_amount.toString())+" KRW"
        }
        // 결제예정금액
        if(wallet.payback != null){
            this.findViewById<TextView>(R.id.tvPayback).text = TextFormatter.formatAmountInput(wallet.payback.toString())+" KRW"
        }
        // 대기 금액
        if(wallet.wait_balance != null && wallet.wait_balance != 0L) {
            // The pending row is shown only for a non-null, non-zero wait_balance; null or 0 hides
            // both its label and its amount.
            this.findViewById<TextView>(R.id.tvDelay).visibility = View.VISIBLE
            this.findViewById<TextView>(R.id.tvDelayTitle).visibility = View.VISIBLE
            this.findViewById<TextView>(R.id.tvDelay).text = TextFormatter.formatAmountInput(wallet.wait_balance.toString())+" KRW"
        }else{
            this.findViewById<TextView>(R.id.tvDelay).visibility = View.GONE
            this.findViewById<TextView>(R.id.tvDelayTitle).visibility = View.GONE
        }
    }

    /**
     * 뒤로 가기
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawerWalletMain).isDrawerOpen(GravityCompat.END))
            findViewById<DrawerLayout>(R.id.drawerWalletMain).closeDrawer(GravityCompat.END)
        else
            super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet_history)
        // TokenManager is started here and stopped in onDestroy, so it runs for the activity's
        // whole lifetime, not only while the screen is visible.
        TokenManager.start(this.retrofitService, this)
        // The presenter must be set here, since onPause, onResume and the listeners dereference
        // this lateinit field and would throw if it were unset.
        this.presenter = WalletPresenterImpl(this, this, this.retrofitService)
    }

    override fun onDestroy() {
        super.onDestroy()
        this.presenter.dispose()
        RegisterCheck.release()
        TokenManager.stop()
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen drops back to page 1 and clears the shown history, but selectedFilter
        // keeps its value until onStart2 resets it.
        this.pageNumber = 1
        this.presenter.clearHistory()
    }

    override fun onResume() {
        super.onResume()
        // Passes this activity to the presenter each time the screen returns to the front.
        this.presenter.onResult(this)
    }

    override fun showHistoryMethods(methods: ArrayList<String>) {
        // Each call installs a fresh adapter and listeners over the given methods, and
        // onItemSelected reads the filter string from this same list by position.
        this.findViewById<Spinner>(R.id.historySpinner).adapter = WalletMethodSpinnerAdapter(this, methods)
        this.findViewById<Spinner>(R.id.historySpinner).setOnTouchListener { v, event ->
            onSpinnerTouch(v, event)
        }
        this.findViewById<Spinner>(R.id.historySpinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, parent0: View?, position: Int, id: Long) {
                // Setting an adapter makes the spinner report its initial selection without any
                // touch; the flag check skips that report so it does not start an extra history
                // fetch.
                if(spinnerTouched) {
                    selectedFilter = methods[position]
                    presenter.fetchHistory(selectedFilter, findViewById<Switch>(R.id.balanceSwitch).isChecked)
                    // Cleared after each handled pick, so a later selection fetches again only
                    // after another touch.
                    spinnerTouched = false
                }
            }
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * 무한 스크롤 구현 (아래로 드래그 시 추가 로딩)
     */
    private val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
            super.onScrollStateChanged(rv, newState)

            // Whenever scrolling settles with the list unable to move further down, the next
            // page is requested. After page 1 that is page 2, and the count rises before the
            // request is sent.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && !findViewById<RecyclerView>(R.id.historyRecycler).canScrollVertically(1)) { // 아래로 스크롤할 수 없을 때 (끝에 도달)
                pageNumber++
                presenter.fetchHistoryPage(pageNumber, selectedFilter, findViewById<Switch>(R.id.balanceSwitch).isChecked)
            }
        }
    }
}
