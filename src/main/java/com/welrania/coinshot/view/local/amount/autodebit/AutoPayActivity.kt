/*
 * Hosts the bottom-aligned popup that lists auto-debit accounts for choosing one. onCreate styles
 * the window, builds an AutoPayPresenterImpl that registers itself through onItem, and starts a
 * token refresh check. onResume then hands control to the presenter, whose onResult calls back
 * into onStart2 to wire the close button, load the title text and fill the list. Accounts arrive
 * in the launching intent under "account" and the current choice under "seq", and the adapter
 * returns the picked account as this activity's result.
 */
package com.welrania.coinshot.view.local.amount.autodebit

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.AutoDebitAccount
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import org.koin.android.ext.android.getKoin

class AutoPayActivity : AppCompatActivity(), AutoPayView {
    private val viewCache = mutableMapOf<Int, View?>()
    private lateinit var presenter : AutoPayPresenter
    private val serviceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<RetrofitService>()
    }
    private val titleHelper = MessageLoader

    /**
     * Null accounts leave the list without a layout manager or adapter, so nothing is shown. A
     * missing "seq" extra defaults to 0, and then only an account with seq 0 would be checked.
     */
    private fun populateAccounts(accounts: ArrayList<AutoDebitAccount>?) {
        accounts?.apply {
            (getView(R.id.rvAccountList) as RecyclerView).layoutManager = LinearLayoutManager(this@AutoPayActivity)
            (getView(R.id.rvAccountList) as RecyclerView).adapter = AutoDebitAdapter(this, this@AutoPayActivity, intent.getLongExtra("seq", 0))
        }
    }

    private val retrofitService : RetrofitService get() {
        return serviceLazy.value
    }

    private fun setupCloseButton() {
        (getView(R.id.ivClose) as ImageView)
            .setOnClickListener(::onCloseClicked)
    }

    private fun onCloseClicked(view: View) {
        finish()
    }

    private fun setupTitle() {
        titleHelper.setMessage(
            context = this,
            code = "domestic.transfer.change.autoDebit",
            tv = getView(R.id.tvTitle) as TextView)
    }

    /**
     * Runs on every resume, so listeners, the title and a fresh adapter are set again each time.
     */
    override fun onStart2() {
        val accounts = intent.getParcelableArrayListExtra<AutoDebitAccount>("account")

        setupCloseButton()
        setupTitle()
        populateAccounts(accounts)
    }

    // Looks the view up once and caches it; returns null when the id is not in the layout.
    fun getView(id: Int): View? {
        return viewCache.getOrPut(id) { this.findViewById(id) }
    }

    fun getPresenter() : AutoPayPresenter {
        return presenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_local_withdrawal_popup)

        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setWindowAnimations(R.style.WithdrawalPopupAnimation)
        window.setGravity(Gravity.BOTTOM)

        val params = window.attributes
        params.copyFrom(window.attributes)
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT

        // The presenter's init already calls onItem, and this second call stores the same
        // instance. Either way presenter is set before onResume reads it, which the lateinit field
        // needs.
        AutoPayPresenterImpl(this, this, retrofitService).apply {
            onItem(this)
        }

        TokenManager.refreshIfExpired(retrofitService, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        getPresenter().dispose()
        TokenManager.disposeRefresh()
    }

    override fun onResume() {
        super.onResume()
        getPresenter().onResult(this)
    }

    override fun onItem(presenter: AutoPayPresenter) {
        this.presenter = presenter
    }
}
