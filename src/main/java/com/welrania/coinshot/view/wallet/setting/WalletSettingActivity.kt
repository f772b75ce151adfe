/*
 * Wallet settings screen for the auto-withdraw switch and the refund account selection. onCreate
 * creates the presenter, and onResume calls presenter.onResult, which calls back onStart2.
 * onStart2 binds the listeners, sets the labels, requests wallet and refund info and sets up the
 * navigation drawer header. The presenter answers through showWalletInfo and showRefundCount.
 * showWalletInfo sets the switch while isInitializing is still true, so that programmatic change
 * is not sent back through setAutoWithdraw. The change row, and the refund row once refund is
 * available, open WalletRefundAccountActivity with the presenter's account list.
 */
package com.welrania.coinshot.view.wallet.setting

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.WalletInfo
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.dialog.SimpleTitleDialog
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.welrania.coinshot.view.wallet.setting.popup.WalletRefundAccountActivity
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.inject

class WalletSettingActivity  : AppCompatActivity(), WalletSettingView {
    lateinit var presenter : WalletSettingPresenter
    override fun onItem(value: WalletSettingPresenter) {
        presenter = value
    }

    private val retrofitService : RetrofitService by inject()

    private val localizer = MessageLoader.DEFAULT

    // 환불 계좌 설정 가능한지
    private var refundEnabled = false

    // 처음에 전환 전체회수 동의 스위치를 설정 할때 값이 변경되면서 호출 되기 때문에 그때 값을 처리 하지 않기 위해 쓰임
    private var isInitializing = true

    /**
     * 레이아웃에 있는 버튼 같은 요소에 클리 이벤트 함수 매핑
     */
    private fun bindClickListeners() {
        this.findViewById<ConstraintLayout>(R.id.layoutChange).setOnClickListener(this::onChangeClicked)

        this.findViewById<ImageView>(R.id.ivAutoChargeInfo).setOnClickListener(this::onAutoChargeInfoClicked)
        this.findViewById<ConstraintLayout>(R.id.layoutRefund).setOnClickListener(this::onRefundClicked)
    }

    /**
     * Bound after applyLabels but before the loads are requested, so the listener is already
     * attached when showWalletInfo sets the switch.
     */
    private fun bindSwitchListener() {
        this.findViewById<SwitchCompat>(R.id.switchAutoWithdraw)
            .setOnCheckedChangeListener(this::onAutoWithdrawToggled)
    }

    /**
     * Opens the account picker in "change" mode; unlike the refund row, it is not gated by
     * refundEnabled.
     */
    private fun onChangeClicked(button: View) {
        openRefundAccount("change")
    }

    /**
     * 해제 조건 안내 클릭시 처리
     */
    private fun onAutoChargeInfoClicked(v: View) {
        SimpleTitleDialog(this, "wallet.autoCharge.title", "wallet.autoCharge.content").show()
    }

    /**
     * Taps do nothing until showRefundCount has reported availability as true.
     */
    private fun onRefundClicked(v: View) {
        if (refundEnabled) {
            openRefundAccount("refund")
        }
    }

    /**
     * 전액 환불 동의 버튼 클릭시 처리
     */
    private fun onAutoWithdrawToggled(button: CompoundButton, enabled: Boolean) {
        // Recolours the bank and account text to match the switch. Once showWalletInfo has run,
        // isInitializing is false, and each user toggle is then sent to the presenter.
        if (enabled) {
            this.findViewById<TextView>(R.id.tvBank).setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
            this.findViewById<TextView>(R.id.tvAccountNum).setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
        }
        else {
            this.findViewById<TextView>(R.id.tvBank).setTextColor(ContextCompat.getColor(this, R.color.grey6))
            this.findViewById<TextView>(R.id.tvAccountNum).setTextColor(ContextCompat.getColor(this, R.color.grey6))
        }

        if (!isInitializing) {
            presenter.setAutoWithdraw( enabled)
        }
    }

    private fun applyLabels() {
        localizer.setMessage(this,"wallet.setting.title", this.findViewById(R.id.tvTitle))
        localizer.setMessage(this,"wallet.charge.autoCharge", this.findViewById(R.id.tvAutoCharge))
        localizer.setMessage(this,"wallet.setting.refund", this.findViewById(R.id.tvRefund))
        localizer.setMessage(this,"wallet.setting.refund.free", this.findViewById(R.id.tvRefundInfo))
        localizer.setMessage(this,"btn.select", this.findViewById(R.id.tvChange))
    }


    /**
     * Sets the switch and both colours directly, because setting isChecked to the value it already
     * has does not fire the change listener. It then clears isInitializing so that later toggles
     * reach the presenter. For example, if the switch starts unchecked and the value is true,
     * onAutoWithdrawToggled fires with isInitializing still true, so nothing is sent.
     */
    fun updateAutoWithdrawState(enabled : Boolean) {
        if (enabled) {
            this.findViewById<SwitchCompat>(R.id.switchAutoWithdraw).isChecked = true

            this.findViewById<TextView>(R.id.tvBank).setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
            this.findViewById<TextView>(R.id.tvAccountNum).setTextColor(ContextCompat.getColor(this, R.color.colorPrimary))
        }
        else {
            this.findViewById<SwitchCompat>(R.id.switchAutoWithdraw).isChecked = false

            this.findViewById<TextView>(R.id.tvBank).setTextColor(ContextCompat.getColor(this, R.color.grey6))
            this.findViewById<TextView>(R.id.tvAccountNum).setTextColor(ContextCompat.getColor(this, R.color.grey6))
        }

        isInitializing = false
    }


    /**
     * The bank name comes from a message key built from auto_withdraw_bank; the account number is
     * shown exactly as received.
     */
    override fun showWalletInfo(info: WalletInfo) {

        // 전액 환불 동의 여부 설정
        updateAutoWithdrawState(info.auto_withdraw)

        this.localizer.setMessage(this, "bank.kr.${info.auto_withdraw_bank}", this.findViewById<TextView>(R.id.tvBank))

        findViewById<TextView>(R.id.tvAccountNum).text = info.auto_withdraw_account_num
    }

    /**
     * Called by the presenter; false shows (1/1) and leaves the refund row unresponsive to taps.
     */
    override fun showRefundCount(available: Boolean) {
        findViewById<TextView>(R.id.tvRefundCount).text = if (available) "(0/1)" else "(1/1)"

        // 환급 받을 계좌 설정 가능 한지 설정
        refundEnabled = available
    }

    /**
     * 외부에서 백버튼 눌렀을때 처리
     */
    override fun onBackPressed() {
        // 메뉴가 열렸으면 메뉴를 닫기
        if (findViewById<DrawerLayout>(R.id.drawerWalletSetting).isDrawerOpen(GravityCompat.END)) {
            findViewById<DrawerLayout>(R.id.drawerWalletSetting).closeDrawer(GravityCompat.END)
        }
        else {
            super.onBackPressed()
        }
    }

    /**
     * 캐쉬 설정 계좌 팝업 설정 열때
     */
    private fun openRefundAccount(type: String) {
        // 캐쉬 계좌를 설정할 리스트 팝업을 열기
        val accountInfo = presenter.getAutoDebitAccounts()

        // The account list is read from the presenter at the moment the row is tapped. It is
        // passed with the mode string under the extras "account" and "type".
        val intent = Intent(this, WalletRefundAccountActivity::class.java)
        intent.putExtra("account", accountInfo)
        intent.putExtra("type", type)
        startActivity(intent)
    }


    /**
     * Runs on every onResume through presenter.onResult, so the listeners are bound again and
     * wallet and refund info are requested again each time the screen returns.
     */
    override fun onStart2() {
        bindClickListeners()
        applyLabels()
        bindSwitchListener()


        presenter.loadWalletInfo()
        presenter.loadRefundInfo()

        // 메뉴 바를 설정 하기
        NavigationHeaderBinder2.bind(findViewById<NavigationView>(R.id.navView), this, retrofitService)
    }


    /**
     * 액티비티 시작시 처리
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet_setting)

        presenter = WalletSettingPresenterImpl(this, this, retrofitService)

        TokenManager.refreshIfExpired(retrofitService, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels pending presenter work before the activity is destroyed.
        presenter.dispose()

        TokenManager.onPause()
    }

    override fun onResume() {
        super.onResume()

        presenter.onResult(this)
    }

}
