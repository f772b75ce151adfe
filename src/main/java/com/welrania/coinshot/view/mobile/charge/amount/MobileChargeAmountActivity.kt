/*
 * Screen where the user types a charge amount for a mobile plan and moves on to payment. The
 * presenter is created in onCreate. Each onResume calls presenter.onResult, which calls back
 * onStart2 to wire the next button, load texts, attach TokenManager and bind the navigation
 * header, so this setup reruns on every resume. The typed amount is reformatted as it changes. The
 * next button strips separators, parses the amount to a Long and passes it with the incoming plan
 * to MobileJoinPayActivity.
 */
package com.welrania.coinshot.view.mobile.charge.amount

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.MvnoPlan
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TextFormatter
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.mobile.join.pay.withdraw.MobileJoinPayActivity
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.getKoin

class MobileChargeAmountActivity : AppCompatActivity(), MobileChargeAmountView {
    /**
     * Set in onCreate, and again by onItem when the presenter registers itself; onResume relies on
     * it already being set.
     */
    lateinit var presenter: MobileChargeAmountPresenter

    private val messageHelper = MessageLoader
    // resolves the service from the dependency container on first use
    private val serviceLazy = lazy<RetrofitService>(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get(RetrofitService::class, null, null)
    }
    private val service: RetrofitService get() = serviceLazy.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile_charge_amount)
        presenter = MobileChargeAmountPresenterImpl(this, this, service)
        TokenManager.attach(service,this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
        // Pairs with the TokenManager.attach calls made in onCreate and on every onStart2.
        TokenManager.detach()

    }

    override fun onBackPressed() {
        when {
            // Back first closes the end-side drawer if it is open; only when the drawer is closed
            // does back leave the screen.
            findViewById<DrawerLayout>(R.id.drawerMobileChargeAmount).isDrawerOpen(GravityCompat.END) -> findViewById<DrawerLayout>(R.id.drawerMobileChargeAmount).closeDrawer(GravityCompat.END)
            else -> super.onBackPressed()
        }
    }

    override fun onItem(item: MobileChargeAmountPresenter) {
        presenter = item
    }


    override fun onStart2() {
        setupNextButton()
        setupTexts()
        TokenManager.attach(service,this)
        val nv = findViewById<NavigationView>(R.id.navView)
        NavigationHeaderBinder.bindHeader(nv, this, service)
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }

    private fun setupNextButton() {
        val context = this
        findViewById<Button>(R.id.btnNext).setOnClickListener {
            // click next button
            if (context.findViewById<EditText>(R.id.amountText).text.toString().trim() != "") {
                // A blank field shows a prompt instead. Commas and then Unicode space separators
                // are removed before parsing, so 1,500 becomes 1500.
                val amount = this.findViewById<EditText>(R.id.amountText).text.toString().replace(",", "")
                val amountLong = "\\p{Z}".toRegex().replace(amount, "").toLong()

                val intent = Intent(context, MobileJoinPayActivity::class.java).apply {
                    putExtra("isCharge", true)
                    // The plan passed into this screen is forwarded unchanged to the payment
                    // screen.
                    putExtra("plan", context.intent.getParcelableExtra("plan") as MvnoPlan)
                    putExtra("amount", amountLong)
                }
                context.startActivity(intent)
            } else {
                messageHelper.showMessage(context, "message.enter.send.amount")
            }
        }
    }

    private fun setupTexts() {
        messageHelper.setMessage(this, "mvno.charge.usage", findViewById<TextView>(R.id.tvTitle))
        messageHelper.setMessage(this, "mvno.charge.usage.amount", findViewById<TextView>(R.id.tvPlan))
        messageHelper.setMessage(this, "label.next", findViewById<Button>(R.id.btnNext))

        // Removing first keeps repeated onResume calls from stacking duplicate watchers on the
        // field.
        this.findViewById<EditText>(R.id.amountText).removeTextChangedListener(amountWatcher)
        this.findViewById<EditText>(R.id.amountText).addTextChangedListener(amountWatcher)
    }

    // reformats the typed amount; the watcher is detached meanwhile so setText does not re-trigger it
    private val amountWatcher = object: TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            if (s != null && s.toString() != "")
            {
                // Only edits made while the field has focus are reformatted.
                if (findViewById<EditText>(R.id.amountText).isFocused==true)
                {
                    findViewById<EditText>(R.id.amountText).removeTextChangedListener(this)
                    findViewById<EditText>(R.id.amountText).setText(TextFormatter.formatAmountInput(s.toString()))
                    // Puts the caret after the reformatted text so typing continues at the end.
                    findViewById<EditText>(R.id.amountText).setSelection(findViewById<EditText>(R.id.amountText).text.length)
                    findViewById<EditText>(R.id.amountText).addTextChangedListener(this)
                }
            }
        }
        override fun beforeTextChanged(
            s: CharSequence?, start: Int, count: Int, after: Int
        ) {}
        override fun onTextChanged(
            s: CharSequence?, start: Int, before: Int, count: Int
        ) {}
    }
}
