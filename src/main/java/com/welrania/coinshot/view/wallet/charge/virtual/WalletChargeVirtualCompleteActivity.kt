/*
 * Shows the virtual account details that a charge produced and lets the user share, copy or close
 * them. The values arrive as intent extras set by WalletChargePresenterImpl.postCharge. onCreate
 * only sets the layout and onResume calls initScreen, so the details, labels, listeners and
 * navigation header are rebound on every resume. The share and copy actions rebuild their text
 * from the displayed views, so they depend on populateDetails and bindTexts having filled those
 * views first.
 */
package com.welrania.coinshot.view.wallet.charge.virtual

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout

import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TextFormatter
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.google.android.material.navigation.NavigationView

import org.koin.android.ext.android.inject

class WalletChargeVirtualCompleteActivity : AppCompatActivity() {

    private val service: RetrofitService by inject()

    private val messages = MessageLoader

    fun initScreen() {
        populateDetails()

        bindClickListeners()

        bindTexts()

        //Navigation Header
        val navigationView = findViewById<NavigationView>(R.id.navView)
        // The header is bound with the injected service, which Koin's inject resolves lazily on
        // first access.
        NavigationHeaderBinder2.bind(navigationView, this, service)

    }

    private fun populateDetails() {

        val account = intent.getStringExtra("account_number")
        val expire_dt = intent.getStringExtra("expire_dt")
        // Keeps the first ten characters and characters 11 to 15, so a value shaped like
        // YYYY-MM-DDTHH:MM:SS becomes "YYYY-MM-DD HH:MM" without seconds.
        val date = expire_dt?.substring(0,10) + " " + expire_dt?.substring(11,16)
        val bank_name = intent.getStringExtra("bank_name")
        val holder_name = intent.getStringExtra("holder_name")
        // A missing amount extra defaults to 0.
        val amount = intent.getLongExtra("amount", 0)

        val tv = findViewById<TextView>(R.id.tvAccount)
        // The bank name goes in the key position of appendMessage, with the account number
        // appended after a space; this gives the single line that the copy and share text reads
        // from tvAccount.
        if (bank_name != null) {
            messages.appendMessage(this, bank_name, tv, " $account");
        } else {
            messages.appendMessage(this, bank_name ?: "", tv, " $account");
        }

        findViewById<TextView>(R.id.tvAccountHolder).text = holder_name
        // The amount is formatted from its decimal string and suffixed with the currency code.
        findViewById<TextView>(R.id.tvAmount).text = "${TextFormatter.formatAmountInput(amount.toString())} KRW"
        val timeView = findViewById<TextView>(R.id.tvTime)
        messages.setMessageWithParams(this, "wallet.charge.virtual.expire", timeView, listOf(date))
    }

    private fun bindClickListeners() {

        findViewById<Button>(R.id.btnShare).setOnClickListener {
            ActivityNavigator.shareText(this, getAccountInfoText())
        }

        findViewById<Button>(R.id.btnCopy).setOnClickListener {
            copyToClipboard(getAccountInfoText())
        }

        findViewById<Button>(R.id.btnClose).setOnClickListener {
            finish()
        }

    }

    private fun bindTexts() {

        messages.setMessage(this, "wallet.charge.title", findViewById<TextView>(R.id.tvTitle))
        messages.setMessage(this, "wallet.charge.information.virtual", findViewById<TextView>(R.id.tvVirtualTitle))
        // Each of the three title views gets " :" appended, so each line of getAccountInfoText
        // reads as title, colon, then value.
        messages.appendMessage(this, "label.accountNumber", findViewById<TextView>(R.id.tvAccountTitle), " :")
        messages.appendMessage(this, "label.accountHolder", findViewById<TextView>(R.id.tvAccountHolderTitle), " :")
        messages.appendMessage(this, "label.depositAmount", findViewById<TextView>(R.id.tvAmountTitle), " :")
        messages.setMessage(this, "wallet.charge.virtual.info", findViewById<TextView>(R.id.tvInfo))
        messages.setMessage(this, "label.share", findViewById<Button>(R.id.btnShare))
        messages.setMessage(this, "label.copy", findViewById<Button>(R.id.btnCopy))
        messages.setMessage(this, "btn.close", findViewById<Button>(R.id.btnClose))
    }

    private fun getAccountInfoText(): String {
        // Reads the titles and values straight from the views rather than from the intent,
        // producing three newline-separated lines.
        val summary = "${findViewById<TextView>(R.id.tvAccountTitle).text} ${findViewById<TextView>(R.id.tvAccount).text}\n" +
                "${findViewById<TextView>(R.id.tvAccountHolderTitle).text} ${findViewById<TextView>(R.id.tvAccountHolder).text}\n" +
                "${findViewById<TextView>(R.id.tvAmountTitle).text} ${findViewById<TextView>(R.id.tvAmount).text}"
        return summary
    }

    private fun copyToClipboard(text: String) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Copies the text as plain text under the label "virtual", replacing the current primary
        // clip, then a toast confirms it.
        val clip = ClipData.newPlainText("virtual", text)
        clipboard.setPrimaryClip(clip)
        messages.showToast(this, "message.account.copied")
    }

    override fun onBackPressed() {
        // Back first closes the end-side drawer if it is open, and leaves the screen only when the
        // drawer is already closed.
        if (findViewById<DrawerLayout>(R.id.drawerWalletChargeVirtualComplete).isDrawerOpen(Gravity.END)) {
            findViewById<DrawerLayout>(R.id.drawerWalletChargeVirtualComplete).closeDrawer(Gravity.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet_charge_virtual_info)
    }

    override fun onResume() {
        super.onResume()
        initScreen()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
