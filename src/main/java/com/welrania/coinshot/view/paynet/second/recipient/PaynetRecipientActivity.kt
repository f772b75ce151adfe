/*
 * Collects the name and phone of a Paynet payment recipient, shows the payee's logo and name, and
 * sends the recipient to the presenter. onCreate builds the presenter, whose init passes itself
 * back through onItem. Each onResume calls presenter.onResult(this), which calls back into
 * onStart2; that method wires the button, applies translations, binds the navigation header and
 * asks for the info for the "seq" intent extra. showPaynetInfo stores the seq and country that the
 * Next button later posts. onDestroy cancels pending requests and clears the static instance.
 */
package com.welrania.coinshot.view.paynet.second.recipient

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.bumptech.glide.Glide
import com.welrania.coinshot.R
import com.welrania.coinshot.data.PaynetInfo
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.inject

class PaynetRecipientActivity : AppCompatActivity(), PaynetRecipientView {

    companion object {
        /**
         * Set in onCreate and cleared in onDestroy. currentInstance returns the most recently
         * created screen that is not yet destroyed, or null if there is none.
         */
        private var instance: PaynetRecipientActivity? = null
        fun currentInstance(): PaynetRecipientActivity? {
            return instance
        }
    }

    lateinit var presenter: PaynetRecipientPresenter
    /**
     * Called from the presenter's init while it is being constructed, so presenter already points
     * to the new object before the assignment in onCreate finishes.
     */
    override fun onItem(item: PaynetRecipientPresenter) { presenter = item }

    private val serviceLazy: RetrofitService by inject()

    /**
     * Stays 0, and country keeps its default, until showPaynetInfo runs; the Next button sends
     * whatever is here at click time.
     */
    private var recipientSeq: Long = 0
    private val strings = MessageLoader

    private var country = ""

    private fun setupListeners() {
        findViewById<Button>(R.id.btnNext).setOnClickListener {

            // Rejects a blank name, a blank phone, or a phone of only the prefix. For example, a
            // phone of " +998 " trims to "+998" and shows the toast. The name is sent untrimmed
            // and the phone is sent trimmed.
            if (findViewById<EditText>(R.id.etName).text.toString()
                    .trim() == "" || findViewById<EditText>(
                    R.id.etPhone
                ).text.toString()
                    .trim() == "" || findViewById<EditText>(R.id.etPhone).text.toString()
                    .trim() == "+998"
            ) {
                strings.showMessageToast(this, "message.validation.fillEverything")
            } else {
                presenter.postRecipient(
                    recipientSeq,
                    findViewById<EditText>(R.id.etName).text.toString(),
                    findViewById<EditText>(R.id.etPhone).text.toString().trim(),
                    country
                )
         }
        }
    }

    /**
     * Runs on every onResume through presenter.onResult. Each resume therefore resets the click
     * listener, reapplies the texts and fetches the Paynet info again.
     */
    override fun onStart2() {
        setupListeners()
        applyTranslations()
        NavigationHeaderBinder2.bind(findViewById<NavigationView>(R.id.navView), this, serviceLazy)
        // The seq defaults to 0L when the launching intent did not put one.
        presenter.getPaynetInfo(intent.getLongExtra("seq", 0L))
        // Refreshes the token on each start as well as in onCreate.
        TokenManager.refreshIfExpired(serviceLazy, this)
    }

    private fun applyTranslations() {
        strings.setMessage(this, "kupay.receiver.info", findViewById(R.id.tvTitle))
        strings.setMessage(this, "kupay.label.phone", findViewById(R.id.tvPhoneTitle))
        strings.setMessage(this, "label.name", findViewById(R.id.tvNameTitle))
        strings.setMessage(this, "label.next", findViewById(R.id.btnNext))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_paynet_recipient)
        presenter =
            PaynetRecipientPresenterImpl(
                this,
                this,
                serviceLazy
            )
        TokenManager.refreshIfExpired(serviceLazy, this)
        // Set last, after the presenter and layout exist, so currentInstance never returns a
        // screen without its content view.
        instance = this
    }

    override fun showPaynetInfo(info: PaynetInfo) {
        // Both fields must be non-null in the response; they are kept for the postRecipient call
        // made from the Next button.
        recipientSeq = info.seq!!
        country = info.country!!

        Glide
            .with(this)
            .load(info.url)
            .into(findViewById<ImageView>(R.id.ivLogo))

        findViewById<TextView>(R.id.tvName).text = info.name
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes every pending request the presenter holds.
        presenter.cancelRequests()
        TokenManager.disposeRefresh()
        // The identity check stops an older screen being destroyed from clearing the reference to
        // a newer one.
        if (instance === this) {
            instance = null
        }
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)

    }

    override fun onBackPressed() {
        // Back first closes the drawer that opens from the end side. Only when that drawer is
        // already closed does it leave the screen.
        if (findViewById<DrawerLayout>(R.id.drawerPaynetRecipient).isDrawerOpen(GravityCompat.END)) {
            findViewById<DrawerLayout>(R.id.drawerPaynetRecipient).closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed()
        }
    }

}
