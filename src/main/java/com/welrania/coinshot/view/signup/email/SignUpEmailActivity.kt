/*
 * Collects an email and a password typed twice, then hands them to a SignUpEmailPresenter.
 * onCreate builds the presenter, onResume passes this view to it through onResult, onItem lets
 * another presenter replace it, and onDestroy detaches it. onStart2 wires the views: it puts one
 * shared watcher on both password fields, sets up the next button and labels, and binds the
 * navigation header. The watcher updates the match label as the user types. The next button checks
 * the two passwords again before it submits.
 */
package com.welrania.coinshot.view.signup.email

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.google.android.material.navigation.NavigationView
import com.rengwuxian.materialedittext.MaterialEditText
import org.koin.android.ext.android.getKoin

class SignUpEmailActivity : AppCompatActivity(), SignUpEmailView {
    // Resolved lazily from the Koin root scope
    private val retrofitService: RetrofitService by lazy<RetrofitService>(LazyThreadSafetyMode.SYNCHRONIZED) {
        getKoin().get<RetrofitService>()
    }

    private val localizer = MessageLoader
    lateinit var presenter: SignUpEmailPresenter
    override fun onItem(item: SignUpEmailPresenter) { presenter = item }

    private var passwords = ArrayList<String>()
    private var confirmPasswords = ArrayList<String>()
    /**
     * One watcher serves both fields. Any change in either field rereads both trimmed values.
     * While either value is empty, the handler returns early and tvAccord keeps its last text,
     * which starts as "label.disaccord" from setLabels.
     */
    private val passwordWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {}
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            Logger.debug("pwd : $passwords, re: $confirmPasswords")

            val ctx = this@SignUpEmailActivity
            val pwd = findViewById<MaterialEditText>(R.id.edit_password).text.toString().trim()
            if (pwd == "")return
            val repwd = findViewById<MaterialEditText>(R.id.edit_confirm_password).text.toString().trim()
            if (repwd == "")return

            val textAccord = findViewById<TextView>(R.id.tvAccord)
            // Because both values are trimmed, "abc " and "abc" match and give the accord text in
            // primary color. "abc" and "abd" give the disaccord text in red.
            if (pwd != repwd) {
                localizer.setMessage(ctx.applicationContext, "label.disaccord", textAccord)
                textAccord.setTextColor(ContextCompat.getColor(ctx.applicationContext, R.color.red_warn))
            } else {
                localizer.setMessage(ctx.applicationContext, "label.accord", textAccord)
                textAccord.setTextColor(ContextCompat.getColor(ctx.applicationContext, R.color.colorPrimary))
            }
        }
    }

    /**
     * The passwords are trimmed but the email is not. A mismatch shows a message and submits
     * nothing. On a match, the value read from the confirm field, which then equals the other,
     * goes to submitPassword. Two empty fields count as a match here, unlike in the watcher, which
     * ignores empty input.
     */
    private fun setupNextButton() {
        findViewById<Button>(R.id.btnNext).setOnClickListener {
            val email = findViewById<MaterialEditText>(R.id.edit_email).text.toString()
            val pwd = findViewById<MaterialEditText>(R.id.edit_confirm_password).text.toString().trim()
            val rePwd = findViewById<MaterialEditText>(R.id.edit_password).text.toString().trim()

            if (pwd != rePwd) {
                localizer.showMessage(this, "message.validation.password.notMatched")
            } else {
                presenter.submitPassword(email, pwd)
                Logger.debug("pwd match")
            }
        }
    }

    private fun setLabels() {
        val text = findViewById<TextView>(R.id.tvTitle)
        localizer.setMessage(this, "label.register.email", text)

        val editEmail = findViewById<TextView>(R.id.tvEmail)
        localizer.prependMessage(this, "label.email", editEmail, "*")

        val editPwd = findViewById<TextView>(R.id.tvPwd)
        localizer.prependMessage(this, "label.password", editPwd, "*")

        val editPwdDesc = findViewById<TextView>(R.id.tvWarn)
        localizer.setMessage(this, "message.validation.password.invalid", editPwdDesc)

        val editRePwd = findViewById<TextView>(R.id.tvPwdRe)
        localizer.prependMessage(this, "label.password", editRePwd, "*")

        val textAgain = findViewById<TextView>(R.id.tvPwdAgain)
        localizer.setWrappedMessage(this, "label.again", textAgain, "(", ")")

        val button = findViewById<Button>(R.id.btnNext)
        localizer.setMessage(this, "label.next", button)
        // The match label starts in the mismatch state until the watcher sees two non-empty
        // values.
        val accord = findViewById<TextView>(R.id.tvAccord)
        localizer.setMessage(this, "label.disaccord", accord)
    }

    /**
     * Adding the watcher to both fields means an edit to either one rechecks the pair.
     */
    override fun onStart2() {
        findViewById<MaterialEditText>(R.id.edit_password).addTextChangedListener(passwordWatcher)
        findViewById<MaterialEditText>(R.id.edit_confirm_password).addTextChangedListener(passwordWatcher)

        setupNextButton()
        setLabels()

        val navigationView = findViewById<NavigationView>(R.id.navView)
        NavigationHeaderBinder2.bind(navigationView, this, retrofitService)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup_email)

        // The presenter exists from onCreate onward, so the later onResume, onItem and onDestroy
        // calls always find it initialized.
        presenter = EmailSignUpPresenterImpl(this, this, retrofitService)
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so the presenter is handed this view again each time the
        // activity returns.
        presenter.onResult(this)
    }

    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.signUpEmailDrawerViewID)
        if (drawer.isDrawerOpen(GravityCompat.END)) {
            drawer.closeDrawer(GravityCompat.END)
        } else {
            super.onBackPressed()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Detaching here comes after super.onDestroy and releases the presenter's hold on this
        // view.
        presenter.detachView()
    }

}
