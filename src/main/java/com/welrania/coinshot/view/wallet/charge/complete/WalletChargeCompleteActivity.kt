/*
 * Shows the screen that appears after a wallet charge succeeds. It displays the charged amount,
 * which comes from the launching intent, and the wallet balance, which is fetched from the server.
 * onCreate creates the presenter. On every onResume, the presenter's onResult hands control back
 * to onStart2, which wires the close button, loads translated labels, starts the balance request
 * and binds the navigation header. The presenter later calls showBalance on the main thread once
 * the request completes. Views are looked up through an id-keyed cache, and the back key closes
 * the end-side drawer before leaving the screen.
 */
package com.welrania.coinshot.view.wallet.charge.complete

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TextFormatter
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.inject

class WalletChargeCompleteActivity : AppCompatActivity(), WalletChargeCompleteView {
    private lateinit var presenter: WalletChargeCompletePresenter
    private val translator = MessageLoader.DEFAULT
    private val retrofitService : RetrofitService by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet_charge_complete)

        // The presenter's constructor already registers itself through onItem, so this call
        // assigns the same instance again; presenter must be set before onResume uses it.
        onItem(WalletChargeCompletePresenterImpl(this, this, retrofitService))
    }

    private fun setupListeners() {
        (getChildView(R.id.btnClose) as Button).setOnClickListener {
            onCloseClicked(it)
        }

    }

    private fun onCloseClicked(view: View?) {
        finish()
    }

    private fun bindTexts() {
        translator.setMessage(this, "btn.close", getChildView(R.id.btnClose) as Button)
        translator.setMessage(this, "wallet.charge.title", getChildView(R.id.tvTitle) as TextView)
        translator.setMessage(this, "wallet.charge.complete", getChildView(R.id.tvName) as TextView)
        translator.appendMessage(this, "label.balance", getChildView(R.id.tvBalanceTitle) as TextView, " : ")
    }

    /**
     * Runs on every resume through the presenter, so listeners are reattached and the balance is
     * fetched again each time the screen returns to the foreground.
     */
    override fun onStart2() {
        setupListeners()
        bindTexts()
        presenter.getWalletInfo()

        val headerView = getChildView(R.id.navView) as NavigationView
        NavigationHeaderBinder2.bind(headerView, this, retrofitService)
    }

    /**
     *   id 로 찾은 View 를 캐시해 재사용한다 ( 찾지 못한 경우는 캐시하지 않음 )
     */
    private val views = mutableMapOf<Int, View>()
    fun getChildView(id: Int): View? {
        var view = views[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                views[id] = view
            }
        }
        return view
    }

    @SuppressLint("SetTextI18n")
    override fun showBalance(balance: Long) {
        // The charged amount comes from the intent extra and defaults to 0 when it is absent; only
        // this value gets the KRW suffix, not the balance.
        val amount: Long = intent.getLongExtra("amount", 0)
        (getChildView(R.id.tvAmount) as TextView).text = TextFormatter.getAmountInput(amount.toString()) + " KRW"
        (getChildView(R.id.tvBalance) as TextView).text = TextFormatter.getAmountInput(balance.toString())
    }

    fun getPresenter(): WalletChargeCompletePresenter {
        return presenter
    }

    override fun onBackPressed() {
        if ((getChildView(R.id.drawerWalletChargeComplete) as DrawerLayout).isDrawerOpen(GravityCompat.END)) {
            (getChildView(R.id.drawerWalletChargeComplete) as DrawerLayout).closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }

    override fun onItem(presenter: WalletChargeCompletePresenter) {
        this.presenter = presenter
    }
}
