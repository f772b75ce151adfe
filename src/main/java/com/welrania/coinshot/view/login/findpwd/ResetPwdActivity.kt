/*
 * Collects a new password twice and, when both fields are filled and match, passes it to the
 * presenter with the id from the launching intent. The presenter built in onCreate registers
 * itself through onItem. Each onResume calls presenter.onResult, which calls back onStart2 to bind
 * listeners and texts. onDestroy cancels the pending request and disposes MessageLoader.
 */
package com.welrania.coinshot.view.login.findpwd

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.rengwuxian.materialedittext.MaterialEditText

import org.koin.android.ext.android.inject

class ResetPwdActivity : AppCompatActivity(), ResetPwdView {

    /**
     * The presenter sets this through onItem during its own construction, before the assignment in
     * onCreate finishes.
     */
    lateinit var presenter: ResetPwdPresenter

    override fun onItem(item: ResetPwdPresenter) { presenter = item }

    private val service: RetrofitService by inject()

    private val strings = MessageLoader

    private fun bindClickListeners() {
        findViewById<Button>(R.id.btnReset).setOnClickListener {
            // Blank check trims, so a spaces-only entry counts as empty. The match check below
            // compares untrimmed text, so "abc " and "abc" do not match.
            if (findViewById<MaterialEditText>(R.id.etPassword).text.toString().trim() == "" ||
                findViewById<MaterialEditText>(R.id.etRePassword).text.toString().trim() == ""
            ) {
                strings.showRequiredAllToast(this)
                return@setOnClickListener
            }
            if (findViewById<MaterialEditText>(R.id.etPassword).text.toString() ==
                findViewById<MaterialEditText>(R.id.etRePassword).text.toString()
            ) {
                presenter.resetPassword(
                    findViewById<MaterialEditText>(R.id.etPassword).text.toString(),
                    intent.getStringExtra("id")!!
                )
            } else {
                strings.showMessage(this, "message.validation.password.notMatched")
            }
        }
        findViewById<ImageView>(R.id.ivBackButton).setOnClickListener {
            finish()
        }
    }

    private fun bindTexts() {
        strings.setMessage(this, "change.password", findViewById<TextView>(R.id.tvTitle))
        // Prepends "* " to each label's message text.
        strings.prependMessage(this, "label.newPassword", findViewById<TextView>(R.id.tvNewPwd), "* ")
        strings.prependMessage(this, "label.reNewPassword", findViewById<TextView>(R.id.tvNewPwdRe), "* ")
        strings.setMessage(this, "msg.join.instruction.password", findViewById<TextView>(R.id.tvWarn))
        strings.setMessage(this, "change.password", findViewById<Button>(R.id.btnReset))
    }

    /**
     * Runs through presenter.onResult on each resume, so listeners and texts are rebound every
     * time.
     */
    override fun onStart2() {
        bindClickListeners()
        bindTexts()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_reset_password)
        presenter = ResetPwdPresenterImpl(this, this, service)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.dispose()
        strings.dispose()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResult(this)
    }
}
