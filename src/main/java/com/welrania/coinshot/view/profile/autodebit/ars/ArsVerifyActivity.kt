/*
 * Screen where the user picks an ARS verification language and starts auto-debit registration or
 * renewal. Each onResume hands the activity to the presenter, which calls back onStart2 to bind
 * clicks, load labels and request language options. The chosen code lives in languageCode and is
 * sent on verify. onDestroy cancels the presenter's pending request.
 */
package com.welrania.coinshot.view.profile.autodebit.ars

import android.os.Bundle
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import com.welrania.coinshot.R
import com.welrania.coinshot.data.SpinnerData
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import kotlinx.android.synthetic.main.activity_register_auto.*
import org.koin.android.ext.android.inject

class ArsVerifyActivity : AppCompatActivity(), ArsVerifyView {

    private lateinit var presenter: ArsVerifyPresenter

    /**
     * This value is sent if the button is tapped before showLanguages replaces it with the first
     * server option.
     */
    private var languageCode = "kor"
    private val retrofitService: RetrofitService by inject()
    private val labels = MessageLoader

    companion object {
        /**
         * Gives other code access to the live activity; callers get null when none exists.
         */
        val getInstance: ArsVerifyActivity?
            get() = instance
        // Most recently created activity, null before its onCreate and after its onDestroy
        private var instance: ArsVerifyActivity? = null
    }

    override fun onBackPressed() {
        if (drawerArsVerify.isDrawerOpen(GravityCompat.END)) {
            drawerArsVerify.closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_register_auto)

        // ArsVerifyPresenterImpl's init already calls onItem, so this assigns the same presenter a
        // second time.
        onItem(ArsVerifyPresenterImpl(this, this, retrofitService))

        instance = this
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
        // The identity check keeps a newer activity registered if it was created before this one
        // is destroyed.
        if (instance === this) instance = null
    }

    /**
     * Called from presenter.onResult on every resume, so listeners, labels and the language
     * request are set up again each time.
     */
    override fun onStart2() {
        bindClicks()
        setLabels()

        // Placeholder adapter with one empty entry until the server list arrives.
        spinnerLanguage.setAdapter(ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, listOf("")))
        presenter.getAutoDebitFormat()

        NavigationHeaderBinder2.bind(navView, this, retrofitService)
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }

    override fun onItem(presenter: ArsVerifyPresenter) {
        this.presenter = presenter
    }

    private fun bindClicks() {
        btnVerify.apply {
            setOnClickListener {
                // Renewal accepts a missing type or tid by sending empty strings; the registration
                // path requires both extras to be present.
                if (intent.getBooleanExtra("isRenew", false)) {
                    val type = if (intent.getStringExtra("type") != null) intent.getStringExtra("type") else ""
                    val tid = if (intent.getStringExtra("tid") != null) intent.getStringExtra("tid") else ""
                    presenter.postRenewAutoDebit(languageCode, type, tid)
                } else {
                    presenter.postAutoDebitLanguage(languageCode, intent.getStringExtra("type")!!, intent.getStringExtra("tid")!!)
                }
            }
        }
    }

    override fun showLanguages(list: List<SpinnerData>) {
        spinnerLanguage.setAdapter(ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, list))
        // Reads list[0], so the list must be non-empty; the first option becomes both the hint and
        // the initial code.
        spinnerLanguage.setHint(list[0].name)

        languageCode = list[0].code

        // Only the code is tracked; for example, tapping position 2 sets languageCode to
        // list[2].code.
        spinnerLanguage.setOnItemClickListener { _, _, position, _ ->
            languageCode = list[position].code
        }
    }

    private fun setLabels() {
        labels.setMessage(this, "label.registerForAutoDebit", tvTitle)
        labels.setMessage(this, "msg.ARSVerification5", tvContent)
        labels.setMessage(this, "label.ARSVerification", tvInfoTitle)
        // The detail lines get the numbering strings "1) " to "4) " through prependMessage.
        labels.prependMessage(this, "msg.ARSVerification1", tvDetail1, "1) ")
        labels.prependMessage(this, "msg.ARSVerification2", tvDetail2, "2) ")
        labels.prependMessage(this, "msg.ARSVerification3", tvDetail3, "3) ")
        labels.prependMessage(this, "msg.ARSVerification4", tvDetail4, "4) ")
        labels.setMessage(this, "label.ARSVerification.language", tvLanguageTitle)
        labels.setMessage(this, "btn.verify", btnVerify)
    }
}
