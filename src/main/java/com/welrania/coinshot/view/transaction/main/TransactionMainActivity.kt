/*
 * Shows the transaction main screen: the wallet balance, the usable auto-debit accounts, the
 * remaining free inquiry count, and links to account settings, remittance, invites, the wallet and
 * account management. onCreate sets the layout and builds the presenter, whose init hands itself
 * back through onItem. onResume calls presenter.onResult, which calls onStart2 to bind the views
 * and send three requests. Results come back on the main thread through showWalletInfo,
 * showAutoDebitAccounts and showTransactionCheck. onDestroy disposes the register check and the
 * token refresh started here.
 */
package com.welrania.coinshot.view.transaction.main

import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.AutoDebitAccount
import com.welrania.coinshot.data.TransactionCheck
import com.welrania.coinshot.data.WalletInfo
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.RegisterCheck
import com.welrania.coinshot.util.TextFormatter
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.invite.main.InviteActivity
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import com.welrania.coinshot.view.transaction.account.TransactionAccountSettingActivity
import org.koin.android.ext.android.inject

class TransactionMainActivity: AppCompatActivity(), TransactionMainView {

    /**
     * Set by onCreate and again by the presenter's init through onItem. Because it is lateinit,
     * reading it before onCreate throws.
     */
    lateinit var presenter: TransactionMainPresenter
    override fun onItem(item: TransactionMainPresenter) { presenter = item }
    /**
     * Injected by Koin on first use and shared with the presenter, RegisterCheck, the navigation
     * header and TokenManager.
     */
    private val service: RetrofitService by inject()
    private val translator = MessageLoader

    private fun bindLabels() {
        translator.setMessage(this, "inquiry.free.end.info", findViewById(R.id.tvFreeContent))

        // 지갑
        translator.setMessage(this, "wallet.title", findViewById(R.id.tvPointTitle))

        // 더보기
        translator.setMessage(this, "label.more", findViewById(R.id.tvMore))

        // Title above the account list.
        translator.setMessage(this, "msg.bankAccount", findViewById(R.id.tvBankTitle))

        // 다른계좌 등록하기 : label.registerAnotherBankAccount
        translator.setMessage(this, "label.registerAnotherBankAccount", findViewById(R.id.tvAnotherRegister))

        // Empty-state message, visible only while showAutoDebitAccounts has no accounts to show.
        translator.setMessage(this, "register.bank.account.for.inquiry", findViewById(R.id.tvNoAccount))

        // 계좌 조회하고 페이백 받기
        translator.setMessage(this, "lookup.account.get.payback", findViewById(R.id.tvGetPointTitle))

        // 코인샷 포인트를 받게 됩니다.
        translator.setMessage(this, "get.coinshot.points.info", findViewById(R.id.tvGetPoint))

        // 친구 초대하기
        translator.setMessage(this, "invite.friends", findViewById(R.id.tvInvite))

        // 이체하기
        translator.setMessage(this, "international.transfer", findViewById(R.id.tvTransfer))
    }

    private fun bindClickListeners() {
        findViewById<TextView>(R.id.tvAccountSetting).setOnClickListener {
            // 계좌 관리 페이지 이동
            ActivityNavigator.startPage(this, TransactionAccountSettingActivity::class.java)
        }
        // Or-ing keeps the existing paint flags on this view and adds the underline.
        findViewById<TextView>(R.id.tvAccountSetting).apply { paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG }

        findViewById<ConstraintLayout>(R.id.layoutTransfer).setOnClickListener {
            // 해외송금 신청 화면 이동
            ReactPageState.launch(this, ReactPage.InternationalRemittance, LinkedHashMap())
        }

        findViewById<ConstraintLayout>(R.id.layoutInvite).setOnClickListener {
            // 친구 초대하기 화면 이동
            ActivityNavigator.startPage(this, InviteActivity::class.java)
        }

        // Opens the wallet React page with no parameters, like the remittance and account
        // management links.
        findViewById<ConstraintLayout>(R.id.layoutWallet).setOnClickListener {
            ReactPageState.launch(this, ReactPage.Wallet, LinkedHashMap())
        }

        findViewById<ConstraintLayout>(R.id.layoutManageAccount).setOnClickListener {
            ReactPageState.launch(this, ReactPage.ManageAccount, LinkedHashMap())
        }

    }

    /**
     * Runs on every onResume, so the listeners and labels are rebound and all three requests are
     * sent again each time the screen returns to the foreground.
     */
    override fun onStart2() {
        bindClickListeners()
        bindLabels()

        // 지갑 정보 불러오기
        presenter.getWalletInfo()

        // 자동인출 계좌 조회
        presenter.loadAutoDebitAccounts()

        // 예금주 조회 체크
        presenter.getTransactionCheck()

        // 레지스터체크
        RegisterCheck.checkUserStatus(service, this)

        // 네비게이션(우측 슬라이드 메뉴) 부분 refresh
        NavigationHeaderBinder2.bind(findViewById(R.id.navView), this, service)
    }

    /**
     * The balance is turned into a string and passed through the amount formatter before display.
     */
    override fun showWalletInfo(info: WalletInfo) {
        // 지갑 정보 set
        findViewById<TextView>(R.id.tvBalance).text = TextFormatter.formatAmountInput(info.balance.toString())
    }

    /**
     * Each non-empty call attaches a new layout manager and adapter, which replace any rows from
     * an earlier load.
     */
    override fun showAutoDebitAccounts(list: ArrayList<AutoDebitAccount>) {
        // 자동인출 계좌 list set
        if (list.isEmpty()) {
            findViewById<RecyclerView>(R.id.rvAccounts).visibility = View.GONE
            findViewById<TextView>(R.id.tvNoAccount).visibility = View.VISIBLE
        } else {
            findViewById<RecyclerView>(R.id.rvAccounts).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvNoAccount).visibility = View.GONE

            findViewById<RecyclerView>(R.id.rvAccounts).layoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.rvAccounts).adapter = AccountAdapter(list, this)
        }
    }

    /**
     * Back closes the right-side navigation drawer first. Only a back press with the drawer
     * already closed leaves the screen.
     */
    override fun onBackPressed() {
        if (findViewById<DrawerLayout>(R.id.drawerTransactionMain).isDrawerOpen(GravityCompat.END)) { // 오른쪽 drawer가 열려있다면
            findViewById<DrawerLayout>(R.id.drawerTransactionMain).closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be set before onResume, because onStart2 and the show methods look up
        // views in it.
        setContentView(R.layout.activity_transaction_main)
        presenter = TransactionMainPresenterImpl(this, this, service)

        // Started here and released by TokenManager.disposeRefresh in onDestroy.
        TokenManager.refreshIfExpired(service, this)
    }

    override fun onDestroy() {
        super.onDestroy()

        // Releases the check started in onStart2 by RegisterCheck.checkUserStatus.
        RegisterCheck.disposeCheck()
        TokenManager.disposeRefresh()
    }

    override fun onResume() {
        super.onResume()
        // Hands this activity to the presenter, which stores it as the view and calls onStart2.
        presenter.onResult(this)
    }

    /**
     * 예금주 조회 가능횟수 set
     */
    override fun showTransactionCheck(info: TransactionCheck) {
        // '조회 가능한 횟수 *회 남았습니다.' 메시지 text 설정
        translator.setMessageWithParams(this, "left.inquiry.free", findViewById(R.id.tvFreeViewTitle), listOf(info.free_count.toString()))
    }

}
