/*
 * Shows a screen for sending an invitation to a phone number, with the user's invite code taken
 * from the launching intent. onCreate builds the presenter, whose constructor registers itself
 * back through onItem. onResume then passes the activity to presenter.onResult, which calls
 * onStart2 to fill the views, load the texts, attach the phone formatter and bind the navigation
 * drawer header. The Send button hands the trimmed number to the presenter. onDestroy disposes the
 * presenter and the text loader and detaches TokenManager.
 */
package com.welrania.coinshot.view.invite.message

import android.os.Build
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2

import java.util.Locale

import kotlinx.android.synthetic.main.activity_invite_message.*
import org.koin.android.ext.android.getKoin

class InviteMessageActivity : AppCompatActivity(), InviteMessageView {

    /**
     * Shared text loader: applyTexts gives it view and key pairs, and onDestroy disposes it once.
     */
    private val translator: MessageLoader.Companion = MessageLoader

    /**
     * Set in onCreate before any lifecycle callback reads it, because onResume and onDestroy use
     * it without a check.
     */
    private lateinit var presenter: InviteMessagePresenter

    // RetrofitService 주입용 지연 초기화
    private val serviceLazy: Lazy<RetrofitService> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // Resolved on first access in onCreate. The same instance then goes to the presenter,
        // TokenManager and the navigation header.
        getKoin().get<RetrofitService>()
    }

    private fun initViews() {
        // A missing "code" extra leaves the value view empty, since getStringExtra returns null.
        tv_invite_code_value.text = intent.getStringExtra("code")

        btnSend.setOnClickListener(this::onSendClicked)
    }

    private fun onSendClicked(v: View) {
        // Only surrounding whitespace is removed here; the hyphens added by the formatter are
        // stripped by the presenter.
        presenter.requestInvite(edit_phone.text.toString().trim())
    }

    private fun applyTexts() {
        translator.setMessage(this, "send.invite.msg", tvTitle)
        translator.setMessage(this, "send.invite.msg.info", tvContent)
        translator.setMessage(this, "my.invitation.code", tvCodeTitle)
        translator.setMessage(this, "pwdResetRequestPage.confirm", btnSend)
    }

    /**
     * Runs on every resume through the presenter's onResult, so each step here must be safe to
     * repeat.
     */
    override fun onStart2() {
        initViews()
        applyTexts()
        // Removing the watcher before adding it keeps it attached only once, even though this runs
        // on each resume.
        edit_phone.removeTextChangedListener(phoneTextWatcher)
        edit_phone.addTextChangedListener(phoneTextWatcher)
        NavigationHeaderBinder2.bind(navView, this, serviceLazy.value)
    }

    fun getPresenter(): InviteMessagePresenter {
        return presenter
    }

    override fun onBackPressed() {

        // Back closes the end-side drawer first and leaves the screen only when the drawer is
        // already closed.
        if (drawerInviteMessage.isDrawerOpen(Gravity.END)) {
            drawerInviteMessage.closeDrawer(Gravity.END)
        } else {
            super.onBackPressed()
        }
    }

    private val phoneTextWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {

            // Empty text is left alone, so clearing the field does not start formatting.
            if (s == null || s.toString() == "") return

            // The watcher is detached while setText runs, because setText would call
            // afterTextChanged again and recurse without end.
            edit_phone.removeTextChangedListener(this)
            // Before API 21 only the one-argument formatter is used; newer devices format against
            // the Korean region code.
            val str = if (Build.VERSION.SDK_INT < 21)
                PhoneNumberUtils.formatNumber(s.toString())
            else
                PhoneNumberUtils.formatNumber(s.toString(), Locale.KOREA.country)
            // When the formatter gives null, the typed text is put back unchanged.
            edit_phone.setText(str ?: s.toString())
            // Rewriting the text resets the cursor, so it is moved to the end and the user can
            // keep typing.
            edit_phone.setSelection(edit_phone.text.toString().length)
            edit_phone.addTextChangedListener(this)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite_message)

        // The presenter's constructor already calls onItem with itself, so this call stores the
        // same instance again.
        onItem(InviteMessagePresenterImpl(this, this, serviceLazy.value))
        TokenManager.attach(serviceLazy.value, this)
    }

    override fun onDestroy() {
        super.onDestroy()

        translator.dispose()
        // Disposing stops a send that is still running, so its callbacks cannot toast or navigate
        // from a destroyed screen.
        presenter.dispose()

        TokenManager.detach()
    }

    override fun onResume() {
        super.onResume()
        // Passes this activity to the presenter, which calls onStart2 back to set up the views.
        getPresenter().onResult(this)
    }

    override fun onItem(presenter: InviteMessagePresenter) {
        this.presenter = presenter
    }
}
