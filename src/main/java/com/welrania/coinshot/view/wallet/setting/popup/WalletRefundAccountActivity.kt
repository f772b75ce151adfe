/*
 * Popup activity that lists the auto-debit accounts passed in its intent and lets the user pick
 * one, either to change the auto-charge account or to start a refund, depending on the "type"
 * extra. onCreate places the window at the bottom of the screen with a transparent background,
 * creates the presenter, starts TokenManager and reads the type. On every onResume the presenter
 * calls back onStart2, which wires up the close button, sets the title and builds the list.
 * onDestroy disposes the presenter and stops TokenManager.
 */
package com.welrania.coinshot.view.wallet.setting.popup

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.AutoDebitAccount
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import org.koin.android.ext.android.inject

class WalletRefundAccountActivity : AppCompatActivity(), WalletRefundView {

    private lateinit var presenter : WalletRefundPresenter

    private val service: RetrofitService by inject()
    private val messenger = MessageLoader

    /**
     * Read from the "type" extra in onCreate, or empty when that extra is absent. onStart2 reads
     * it later, so it is already set by then.
     */
    private var refundType = ""

    /**
     * A null list leaves the RecyclerView with no adapter.
     */
    private fun showAccounts(accounts: ArrayList<AutoDebitAccount>?) {
        if(accounts != null) {
            findViewById<RecyclerView>(R.id.rvAccountList).layoutManager = LinearLayoutManager(this)
            findViewById<RecyclerView>(R.id.rvAccountList).adapter = WithdrawalAccountAdapter(accounts, this, service, refundType)
        }
    }

    private fun setupCloseButton() {
        val button = findViewById<ImageView>(R.id.ivClose)
        button.setOnClickListener {
            finish()
        }
    }

    private fun setTitleText() {
        // Any other value, including an empty one, gets the refund-selection title.
        if(refundType == "change")
            messenger.setMessage(this, "domestic.transfer.change.autoDebit", findViewById(R.id.tvTitle))
        else
            messenger.setMessage(this, "wallet.setting.refund.select", findViewById(R.id.tvTitle))
    }

    /**
     * Runs from presenter.onResult on every onResume, so the adapter is rebuilt from the intent
     * each time the popup comes back to the foreground.
     */
    override fun onStart2() {

        val extras = this.intent
        // The "account" extra must hold a parcelable list of AutoDebitAccount.
        val autoDebitAccount: ArrayList<AutoDebitAccount>? = extras.getParcelableArrayListExtra<AutoDebitAccount>("account")

        setupCloseButton()
        setTitleText()
        showAccounts(autoDebitAccount)
    }

    override fun onItem(presenter: WalletRefundPresenter) {
        this.presenter = presenter
    }

    ///////////////////////////////////////////////////////////////////
    /// android life cycles

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Android requires window features to be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_local_withdrawal_popup)

        this.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        this.window.setWindowAnimations(R.style.WithdrawalPopupAnimation)
        this.window.setGravity(Gravity.BOTTOM)

        val wlp : WindowManager.LayoutParams = this.window.getAttributes();
        wlp.copyFrom(this.window.getAttributes())
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT

        //initialize presenter
        onItem(WalletRefundPresenterImpl(this, this, service))

        TokenManager.start(service, this)

        val parcels = this.intent
        refundType = parcels.getStringExtra("type") ?: ""
    }

    override fun onDestroy() {
        super.onDestroy()
        // presenter is lateinit and assigned in onCreate, so it is set by the time this runs.
        presenter.dispose()
        TokenManager.stop()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }

}
