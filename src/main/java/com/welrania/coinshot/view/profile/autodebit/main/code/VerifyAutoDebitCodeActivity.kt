/*
 * Lets the user enter the verification code for one bank account and submit it with the sequence
 * carried in the launching intent. onCreate inflates the layout and builds the presenter, whose
 * init registers itself through onItem. Each onResume calls the presenter's onResult, which calls
 * back onStart2 to attach the watcher, set texts and bind clicks; onDestroy disposes the pending
 * request.
 */
package com.welrania.coinshot.view.profile.autodebit.main.code

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.profile.verify.bank.code.CancelVerificationDialog
import org.koin.android.ext.android.inject

class VerifyAutoDebitCodeActivity : AppCompatActivity(), VerifyAutoDebitCodeView {
  /**
   * Assigned through onItem during onCreate; reading it before then throws.
   */
  lateinit var presenter: VerifyAutoDebitCodePresenter
  private val messageLoader = MessageLoader.DEFAULT

  /**
   * Supplied by Koin on first access and shared with the presenter and the cancel-verification
   * dialog.
   */
  private val retrofitService: RetrofitService by inject()

  private fun bindClickListeners() {
    findViewById<ImageView>(R.id.ivBack).setOnClickListener { onCloseClick(this, it) }
    findViewById<Button>(R.id.btnVerify).setOnClickListener { onVerifyClick(this, it) }
    findViewById<ConstraintLayout>(R.id.clCancelVerification).setOnClickListener { onHelpClick(this, it) }
  }

  private fun onCloseClick(activity: VerifyAutoDebitCodeActivity, v: View) {
    activity.finish()
  }

  private fun onVerifyClick(activity: VerifyAutoDebitCodeActivity, v: View) {
    // A code of only spaces enables the button but gets the required-fields toast here; a
    // non-blank code is submitted untrimmed, with seq 0 if the extra is missing.
    if (activity.findViewById<EditText>(R.id.etCode).text.toString().trim() != "") {
      activity.presenter.submitCode(activity.findViewById<EditText>(R.id.etCode).text.toString(), activity.intent.getIntExtra("seq", 0))
    } else {
      messageLoader.showRequiredAllToast(activity)
    }
  }

  private fun onHelpClick(activity: VerifyAutoDebitCodeActivity, v: View) {
    CancelVerificationDialog(activity, retrofitService).show()
  }

  /**
   * Rechecks the verify button after every edit; the other two callbacks do nothing.
   */
  private inner class CodeTextWatcher : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
      updateVerifyButton()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
  }

  private fun updateVerifyButton() {
    // Enabled for any non-empty text, blanks included; the blank check waits for the click.
    findViewById<Button>(R.id.btnVerify).isEnabled = findViewById<EditText>(R.id.etCode).text.toString() != ""
  }

  private val codeWatcher = CodeTextWatcher()

  private fun bindTexts() {
    messageLoader.setMessage(this, "label.verification.bankAccount", findViewById(R.id.tvTitle))
    messageLoader.setMessage(this, "msg.accountVerification.inst1", findViewById(R.id.tvContent1))
    messageLoader.setMessage(this, "msg.accountVerification.inst2", findViewById(R.id.tvContent2))
    messageLoader.setMessage(this, "msg.accountVerification.inst5", findViewById(R.id.tvContent3))
    // Fills the instruction message with the sample value "1234" as its parameter.
    messageLoader.setMessageWithParams(this, "msg.accountVerification.inst6", findViewById<TextView>(R.id.tvExContent), listOf("1234"))
    messageLoader.setMessage(this, "label.inputVerificationCode", findViewById(R.id.tvCodeTitle))
    messageLoader.setMessage(this, "btn.verify", findViewById(R.id.btnVerify))

    // A missing extra prints as "null" here.
    findViewById<TextView>(R.id.tvBankAccount).text =  "${intent.getStringExtra("bankName")} ${intent.getStringExtra("accountNumber")}"
  }

  /**
   * Runs from the presenter's onResult on every resume, so all three bindings repeat each time the
   * screen returns.
   */
  override fun onStart2() {
    findViewById<EditText>(R.id.etCode).addTextChangedListener(codeWatcher)
    bindTexts()
    bindClickListeners()

    Logger.debug("seq : ${intent.getIntExtra("seq", 0)}")
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(R.layout.activity_verify_bank_account_code)
    // The presenter's init has already called onItem, so this stores the same instance again.
    onItem(VerifyAutoDebitCodePresenterImpl(service = retrofitService, view = this, context = this))
  }

  override fun onDestroy() {
    super.onDestroy()
    presenter.dispose()
  }

  override fun onResume() {
    super.onResume()
    presenter.onResult(this)
  }

  override fun onItem(presenter: VerifyAutoDebitCodePresenter) {
    this.presenter = presenter
  }
}
