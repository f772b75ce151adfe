/*
 * Lets the user enter a PIN twice and passes both entries to the presenter, together with the type
 * and tid extras. onCreate builds the presenter, whose init registers itself back through onItem.
 * On each resume, presenter.onResult stores this view and calls onStart2, which binds the submit
 * button, texts and navigation header. The boolean intent extras exposed through the view tell the
 * presenter where to go after a successful save. onDestroy releases the presenter and translator
 * and finishes any live AutoDebitActivity.
 */
package com.welrania.coinshot.view.profile.autodebit.pin

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.welrania.coinshot.view.profile.autodebit.main.AutoDebitActivity
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.getKoin

class PinSettingActivity : AppCompatActivity(), PinSettingView {
    /**
     * Resolved from Koin on first use; SYNCHRONIZED makes the initializer run once even if two
     * threads reach it together.
     */
    private val serviceLazy = lazy<RetrofitService>(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<RetrofitService>()
    }
    private val retrofitService by serviceLazy
    /**
     * Assigned in onCreate and again through onItem from the presenter's init, both times with the
     * same instance.
     */
    lateinit var presenter: PinSettingPresenter
    private val translator = MessageLoader.DEFAULT

    override fun onStart2() {
        bindSubmitButton()
        setupTexts()

        val navView = findViewById<NavigationView>(R.id.navView)
        NavigationHeaderBinder2.bind(navView, this, retrofitService)
    }

    private fun bindSubmitButton() {
        findViewById<Button>(R.id.btnSubmit).setOnClickListener { onSubmitClicked(it) }

    }

    private fun onSubmitClicked(view: View) {
        // The blank check trims, but the values sent below do not. For example, "  1234" passes
        // this check and is submitted with its spaces. A blank field reuses the not-matched
        // message.
        if (findViewById<EditText>(R.id.etPwd).text.toString().trim() == "" || findViewById<EditText>(R.id.etPwdRe).text.toString().trim() == "") {
            translator.showMessage(this, "message.validation.password.notMatched")
        } else {
            val etPassword = findViewById<EditText>(R.id.etPwd).text.toString()
            val etPasswordRe = findViewById<EditText>(R.id.etPwdRe).text.toString()
            // Missing type or tid extras are sent as empty strings.
            presenter.submitPassword(etPassword, etPasswordRe, intent.getStringExtra("type")
                    ?: "", intent.getStringExtra("tid") ?: "")
        }
    }

    /**
     * Each flag is false when its extra is absent.
     */
    override fun isDomestic() = intent.getBooleanExtra("domestic", false)
    override fun isInternational() = intent.getBooleanExtra("international", false)
    override fun isStore() = intent.getBooleanExtra("store", false)
    override fun isMvno() = intent.getBooleanExtra("mvno", false)
    override fun isWallet() = intent.getBooleanExtra("wallet", false)


    private fun setupTexts() {
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        translator.setMessage(this, "set.coinshot.pin", tvTitle)

        val tvContent = findViewById<TextView>(R.id.tvContent)
        translator.setMessage(this, "coinshot.pin.info1", tvContent)

        val tvInfo = findViewById<TextView>(R.id.tvInfo)
        translator.setMessage(this, "coinshot.pin.info2", tvInfo)

        val tvPwdTitle = findViewById<TextView>(R.id.tvPwdTitle)
        translator.setMessage(this, "enter.coinshot.pin", tvPwdTitle)

        val tvPwdReTitle = findViewById<TextView>(R.id.tvPwdReTitle)
        translator.setMessage(this, "re.enter.coinshot.pin", tvPwdReTitle)

        val tvWarn1 = findViewById<TextView>(R.id.tvWarn1)
        translator.prependMessage(this, "msg.setupAutoDebitPassword3", tvWarn1, "*")

        val tvWarn2 = findViewById<TextView>(R.id.tvWarn2)
        translator.prependMessage(this, "msg.setupAutoDebitPassword4", tvWarn2, "*")

        val btnSubmit = findViewById<Button>(R.id.btnSubmit)
        translator.setMessage(this, "label.ok", btnSubmit)
    }

    override fun onBackPressed() {
        // Back first closes the end-side drawer if it is open, and only otherwise leaves the
        // screen.
        if (findViewById<DrawerLayout>(R.id.drawerPinSetting).isDrawerOpen(Gravity.END)) {
            findViewById<DrawerLayout>(R.id.drawerPinSetting).closeDrawer(Gravity.END)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_auto_pwd)

        // The presenter's init calls onItem(this), so presenter is set once more, to this same
        // object.
        presenter = PinSettingPresenterImpl(this, this, retrofitService)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
        translator.dispose()
        // The safe call does nothing when no AutoDebitActivity instance is live.
        AutoDebitActivity.getInstance()?.finish()
    }

    override fun isPin() = intent.getBooleanExtra("pin", false)

    override fun onItem(value: PinSettingPresenter) {
        presenter = value
    }

    override fun onResume() {
        super.onResume()
        // Runs onStart2 on every resume. setOnClickListener replaces the old listener, so repeated
        // binding does not stack click handlers.
        presenter.onResult(this)
    }

    companion object
}
