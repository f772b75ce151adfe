/*
 * Lets the user enter the code for bank-account verification. onCreate inflates the layout and
 * builds a VerifyBankCodePresenterImpl, whose constructor hands itself back through onItem. Each
 * onResume calls presenter.onResult, which calls onStart2 back; there the code watcher, texts and
 * click listeners are attached and the verification is loaded. The verify button is enabled only
 * while the code field is non-empty. Cancel opens CancelVerificationDialog with the same lazily
 * resolved RetrofitService, and onDestroy disposes the presenter's subscription.
 */
package com.welrania.coinshot.view.profile.verify.bank.code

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
import com.welrania.coinshot.util.MessageLoader
import org.koin.android.ext.android.getKoin

class VerifyBankCodeActivity : AppCompatActivity(), VerifyBankCodeView {

  /**
   * It is assigned in onCreate and again through onItem; both assignments set the same object.
   */
  lateinit var presenter: VerifyBankCodePresenter
  private val strings = MessageLoader.DEFAULT
  // resolved lazily from the Koin root scope
  private val service : RetrofitService by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    getKoin().get<RetrofitService>()
  }

  /**
   * Only afterTextChanged does any work, so the button state is rechecked after every edit.
   */
  private val codeWatcher = object : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
      updateVerifyButton()
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
  }

  private fun setClickListeners() {
    findViewById<ImageView>(R.id.ACTIONBAR_IMAGEVIEW_BACK).setOnClickListener { v ->
      onBackClicked(v)
    }

    findViewById<Button>(R.id.BUTTON_VERIFY).setOnClickListener { v ->
      onVerifyClicked(v)
    }

    findViewById<ConstraintLayout>(R.id.BUTTON_CANCEL).setOnClickListener { v ->
      onCancelClicked(v)
    }

  }

  private fun updateVerifyButton() {
    val editText = findViewById<EditText>(R.id.EDITTEXT_VEFICATION_CODE)
    // This is an exact empty-string check, so a field holding only spaces still enables the
    // button. onVerifyClicked then trims the text and rejects it.
    findViewById<Button>(R.id.BUTTON_VERIFY).isEnabled = editText.text.toString() != ""
  }

  private fun bindTexts() {
    strings.setMessage(this, "bank.account.verification", findViewById(R.id.TEXT_VIEW_TITLE))
    strings.setMessage(this, "msg.accountVerification.inst1", findViewById(R.id.TEXT_VIEW_INTRO))
    strings.setMessage(this, "msg.accountVerification.inst2", findViewById(R.id.TEXT_VIEW_DIRECTION))
    strings.setMessage(this, "msg.accountVerification.inst5", findViewById(R.id.TEXT_VIEW_INDICATE))
    strings.setMessageWithParams(this, "msg.accountVerification.inst6", findViewById(R.id.TEXT_VIEW_DEPOSITOR), listOf("1234"))
    strings.setMessage(this, "label.inputVerificationCode", findViewById(R.id.TEXT_VIEW_BOTTOM))
    strings.setMessage(this, "verification.bankAccount.cancel", findViewById(R.id.TEXT_VIEW_CANCEL))
    strings.setMessage(this, "btn.verify", findViewById(R.id.BUTTON_VERIFY))
  }

  private fun onBackClicked(v: View) {
    finish()
  }

  private fun onVerifyClicked(v: View) {
    val code = findViewById<EditText>(R.id.EDITTEXT_VEFICATION_CODE).text.toString()
    if (code.trim() != "") {
      // The untrimmed text is submitted. If the intent has no "seq" extra, 0 is sent.
      presenter.submitCode(findViewById<EditText>(R.id.EDITTEXT_VEFICATION_CODE).text.toString(), intent.getIntExtra("seq", 0))
    } else {
      // This is reached for whitespace-only input, e.g. "  ".
      strings.showRequiredAllToast(this)
    }
  }

  private fun onCancelClicked(v: View) {
    val dialog = CancelVerificationDialog(this, service)
    dialog.show()
  }

  override fun showAccountInfo(info: String) {
    val accountTextView = findViewById<TextView>(R.id.TEXT_VIEW_ACCOUNT_INFO)
    accountTextView.text = info
  }

  /**
   * This runs after every onResume, so the texts are rebound and the verification is reloaded each
   * time the screen returns.
   */
  override fun onStart2() {
    findViewById<EditText>(R.id.EDITTEXT_VEFICATION_CODE).addTextChangedListener(codeWatcher)
    bindTexts()
    setClickListeners()
    presenter.loadVerification()
  }

  override fun finishView() {
    finish()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_verify_bank_account_code)
    // The presenter constructor calls onItem on this activity before this assignment completes.
    presenter = VerifyBankCodePresenterImpl(this, this, service)
  }

  override fun onDestroy() {
    super.onDestroy()
    presenter.dispose()
  }

  override fun onResume() {
    super.onResume()
    // The presenter keeps this view and then calls onStart2, which does the screen setup.
    presenter.onResult(this)
  }

  /**
   * Called from the presenter's init block, while the constructor in onCreate is still running.
   */
  override fun onItem(item: VerifyBankCodePresenter) {
    presenter = item
  }

}
