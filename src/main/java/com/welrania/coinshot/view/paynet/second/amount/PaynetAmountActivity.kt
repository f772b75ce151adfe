/*
 * Screen where the user types an amount to send or to receive. Each edit asks the presenter to
 * compute the other side, reformats the typed text and checks it against the limits of the loaded
 * transaction. onCreate builds the AmountPresenter, refreshes the token and loads the transaction
 * named by the "seq" intent extra. onResume hands this view to the presenter through onResult.
 * onStart2 wires the Next button, the watchers, the labels, the navigation header and the fragment
 * translations. Results come back through showTransaction, the show/reset amount methods and the
 * error methods.
 */
package com.welrania.coinshot.view.paynet.second.amount

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.Calculate
import com.welrania.coinshot.data.Transaction
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TextFormatter
import com.welrania.coinshot.util.TokenManager
import com.welrania.coinshot.view.navigation.NavigationHeaderBinder2
import com.welrania.coinshot.view.paynet.second.topfragment.PaynetSecondFragment
import com.google.android.material.navigation.NavigationView
import org.koin.android.ext.android.inject

class PaynetAmountActivity: AppCompatActivity(), PaynetAmountView {

	companion object {
		/**
		 * Static reference to the live screen. It is set at the end of onCreate and cleared in
		 * onDestroy only when it still points at this activity, so a newer instance is not cleared
		 * when an older one is destroyed.
		 */
		private var instance: PaynetAmountActivity? = null

		fun getInstance(): PaynetAmountActivity? {
			return instance
		}

	}

	private val service : RetrofitService by inject()

	private val label = MessageLoader

	/**
	 * Null until showTransaction runs. The validators and the Next click dereference it with !!,
	 * so they assume a transaction has been loaded.
	 */
	override var transaction: Transaction? = null
		private set
	override fun showTransaction(tran: Transaction) {
		transaction = tran
		findViewById<TextView>(R.id.tvReceiveCurrency).text = transaction!!.receiving_currency
		findViewById<TextView>(R.id.tvSendCurrency).text = transaction!!.sending_currency
	}

	lateinit var presenter: PaynetAmountPresenter
	/**
	 * Lets the presenter register itself, replacing the instance assigned in onCreate.
	 */
	override fun onItem(item: PaynetAmountPresenter) { presenter = item }

	/**
	 * Reacts only while the send field has focus, so text set from code on the unfocused field
	 * does not call calculate again. For example, typed "12,345" has its commas and Unicode space
	 * separators stripped to give 12345.0, which is passed as the sending amount with the "krw"
	 * tag.
	 */
	private val krwWatcher: TextWatcher = object : TextWatcher {
		override fun afterTextChanged(s: Editable?) {
			if (s != null ) {
				if( s.toString() !="" ){
					if ( findViewById<EditText>(R.id.etSendAmount).isFocused ){
						val temp = s.toString().replace(",","")
						val value = temp.replace("\\p{Z}".toRegex(), "").toDouble()
						presenter.calculate(value, 0.0,  0, "krw")
						// Detached while reformatting so setText does not retrigger this watcher
						findViewById<EditText>(R.id.etSendAmount).removeTextChangedListener(this)
						findViewById<EditText>(R.id.etSendAmount).setText(TextFormatter.formatAmountTyping(s.toString()))
						// Reformatting changes the text length, so the cursor is moved back to the
						// end.
						findViewById<EditText>(R.id.etSendAmount).setSelection(findViewById<EditText>(R.id.etSendAmount).text.length)
						// Runs while the watcher is still detached, so its own checks cannot
						// trigger another pass.
						validateSendingAmount()
						findViewById<EditText>(R.id.etSendAmount).addTextChangedListener(this)
					}
				}
			}
		}

		override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
		}

		override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
		}
	}

	/**
	 * Empty text disables Next. Any other text enables Next, whether or not it is in range, and
	 * the underline is coloured by an inclusive min/max check. With min 10000 and max 5000000,
	 * 9999 turns red and 10000 stays primary. The error text is hidden only on the valid path; the
	 * red path changes just the background.
	 */
	private fun validateSendingAmount() {
		if (findViewById<EditText>(R.id.etSendAmount).text.toString() != "") {
			findViewById<Button>(R.id.btnNext).isEnabled = true

			val temp = findViewById<EditText>(R.id.etSendAmount).text.toString().replace(",","")
			val realAmount = temp.replace("\\p{Z}".toRegex(), "").toDouble()
			val limit = transaction!!.sending_amount_limit
			val isValidate = (realAmount <= limit.max && limit.min <= realAmount)

			if (isValidate) {
				findViewById<ConstraintLayout>(R.id.layoutSendAmount).background =
					ResourcesCompat.getDrawable(
						resources,
						R.drawable.down_line_back_primary, null
					)
				findViewById<TextView>(R.id.tvSendError).visibility = View.GONE
			} else {
				findViewById<ConstraintLayout>(R.id.layoutSendAmount).background =
					ResourcesCompat.getDrawable(resources, R.drawable.down_line_back_red, null)
			}
		} else {
			findViewById<Button>(R.id.btnNext).isEnabled = false
		}
	}

	/**
	 * Mirrors krwWatcher for the receive field. The parsed value goes in the receiving slot, with
	 * the "foreign" tag.
	 */
	private val foreignWatcher: TextWatcher = object : TextWatcher {
		override fun afterTextChanged(s: Editable?) {
			if ( s != null ) {
				if ( s.toString() != "" ){
					if ( findViewById<EditText>(R.id.etReceiveAmount).isFocused ){
						val temp = s.toString().replace(",","")
						var value = temp.replace("\\p{Z}".toRegex(), "").toDouble()
						presenter.calculate(0.0, value, 0, "foreign")
						// Detached while reformatting so setText does not retrigger this watcher
						findViewById<EditText>(R.id.etReceiveAmount).removeTextChangedListener(this)
						findViewById<EditText>(R.id.etReceiveAmount).setText(TextFormatter.formatAmountTyping(s.toString()))
						findViewById<EditText>(R.id.etReceiveAmount).setSelection(findViewById<EditText>(R.id.etReceiveAmount).text.length)
						validateReceivingAmount()
						findViewById<EditText>(R.id.etReceiveAmount).addTextChangedListener(this)
					}
				}
			}
		}

		override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

		}

		override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
		}

	}

	/**
	 * Applies the same rules as validateSendingAmount, using receiving_amount_limit and the
	 * receive field's views.
	 */
	private fun validateReceivingAmount() {
		if (findViewById<EditText>(R.id.etReceiveAmount).text.toString() != "") {
			findViewById<Button>(R.id.btnNext).isEnabled= true

			val temp = findViewById<EditText>(R.id.etReceiveAmount).text.toString().replace(",","")
			val realAmount = temp.replace("\\p{Z}".toRegex(), "").toDouble()
			val minmax = transaction!!.receiving_amount_limit

			val isValidate = (realAmount <= minmax.max && minmax.min <= realAmount)

			if (isValidate) {
				findViewById<ConstraintLayout>(R.id.layoutReceiveAmount).background =
					ResourcesCompat.getDrawable(
						resources,
						R.drawable.down_line_back_primary, null
					)
				findViewById<TextView>(R.id.tvReceiveError).visibility = View.GONE
			} else {
				findViewById<ConstraintLayout>(R.id.layoutReceiveAmount).background =
					ResourcesCompat.getDrawable(resources, R.drawable.down_line_back_red, null)
			}
		} else {
			findViewById<Button>(R.id.btnNext).isEnabled = false
		}
	}

	/**
	 * Enables Next without any check; the validators may disable it later when a field is empty. A
	 * click submits the tid of the loaded transaction.
	 */
	private fun setupNextButton() {
		findViewById<Button>(R.id.btnNext).isEnabled = true
		findViewById<Button>(R.id.btnNext).setOnClickListener {
			presenter.submitTransaction(transaction!!.tid)
		}
	}

	/**
	 * Each watcher is removed before it is added, so repeated calls leave exactly one watcher per
	 * field.
	 */
	private fun setupAmountWatchers() {
		findViewById<EditText>(R.id.etReceiveAmount).removeTextChangedListener(foreignWatcher)
		findViewById<EditText>(R.id.etReceiveAmount).addTextChangedListener(foreignWatcher)

		findViewById<EditText>(R.id.etSendAmount).removeTextChangedListener(krwWatcher)
		findViewById<EditText>(R.id.etSendAmount).addTextChangedListener(krwWatcher)
	}

	/**
	 * MessageLoader resolves each key and puts the text into the matching view.
	 */
	private fun applyLabels() {
		label.setMessage(this, "kupay.charge.title", findViewById(R.id.tvMainTitle))
		label.setMessage(this, "kupay.charge.amount", findViewById(R.id.tvReceiveTitle))
		label.setMessage(this, "label.depositAmount", findViewById(R.id.tvSendTitle))
		label.setMessage(this, "label.next", findViewById(R.id.btnNext))
	}

	/**
	 * Shows the presenter's message under the send field with a red underline. It stays until
	 * clearErrors runs or the field validates as in range.
	 */
	override fun showSendingError(msg: String) {
		findViewById<ConstraintLayout>(R.id.layoutSendAmount)
			.background = ResourcesCompat.getDrawable(resources,R.drawable.down_line_back_red, null)
		findViewById<TextView>(R.id.tvSendError).visibility = View.VISIBLE
		findViewById<TextView>(R.id.tvSendError).text = msg
	}

	override fun showReceivingError(msg: String) {

		findViewById<ConstraintLayout>(R.id.layoutReceiveAmount)
			.background = ResourcesCompat.getDrawable(resources,R.drawable.down_line_back_red, null)
		findViewById<TextView>(R.id.tvReceiveError).visibility = View.VISIBLE
		findViewById<TextView>(R.id.tvReceiveError).text = msg
	}

	override fun resetSendingAmount() {
		// If the send field has focus, krwWatcher picks up this text and recalculates from zero.
		findViewById<EditText>(R.id.etSendAmount).setText("0")
	}

	/**
	 * The computed amount is formatted with formatAmountInput, not the typing variant. The
	 * watchers stay attached but ignore this text unless the field has focus.
	 */
	override fun showSendingAmount(response: Calculate) {
		val total = response.sending_amount.toString()
		findViewById<EditText>(R.id.etSendAmount).setText(TextFormatter.formatAmountInput(total))
		findViewById<EditText>(R.id.etSendAmount).setSelection(findViewById<EditText>(R.id.etSendAmount).text.length)
	}

	override fun resetReceivingAmount() {
		findViewById<EditText>(R.id.etReceiveAmount).setText("0")
	}

	override fun showReceivingAmount(response: Calculate) {
		findViewById<EditText>(R.id.etReceiveAmount).setText(TextFormatter.formatAmountInput(response.receiving_amount.toString()))
		findViewById<EditText>(R.id.etReceiveAmount).setSelection(findViewById<EditText>(R.id.etReceiveAmount).text.length)

	}

	/**
	 * The cast requires the progressLayout container to host a PaynetSecondFragment; any other
	 * fragment, or none, throws.
	 */
	override fun onStart2() {
		setupNextButton()
		setupAmountWatchers()
		applyLabels()
		val navigation = findViewById<NavigationView>(R.id.navView)
		NavigationHeaderBinder2.bind(navigation, this, service)

		val fragment = supportFragmentManager.findFragmentById(R.id.progressLayout) as PaynetSecondFragment
		fragment.applyTranslations()

		TokenManager.refreshIfExpired(service, this)
	}

	/**
	 * An open end-side drawer is closed first, and only then does back leave the screen.
	 */
	override fun onBackPressed() {
		if (findViewById<DrawerLayout>(R.id.drawerLayout_second).isDrawerOpen(GravityCompat.END))
			findViewById<DrawerLayout>(R.id.drawerLayout_second).closeDrawer(GravityCompat.END)
		else
			super.onBackPressed()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_paynet_second_amount)
		// The presenter must exist before loadSequence. A missing "seq" extra falls back to 0.
		presenter = AmountPresenter(this, this, service)
		TokenManager.refreshIfExpired(service, this)
		presenter.loadSequence(intent.getIntExtra("seq", 0))
		instance = this
	}

	override fun onDestroy() {
		super.onDestroy()
		// Disposes the presenter's pending work and the token refresh, so no callbacks reach this
		// destroyed screen.
		presenter.detach()
		TokenManager.disposeRefresh()
		if (instance === this) instance = null
	}

	override fun onResume() {
		super.onResume()
		// Rebinds this view to the presenter on every resume.
		presenter.onResult(this)
	}

	/**
	 * Restores both underlines to primary and hides both error texts.
	 */
	override fun clearErrors() {
		findViewById<ConstraintLayout>(R.id.layoutReceiveAmount)
			.background = ResourcesCompat.getDrawable(resources,R.drawable.down_line_back_primary, null)
		findViewById<ConstraintLayout>(R.id.layoutSendAmount)
			.background = ResourcesCompat.getDrawable(resources,R.drawable.down_line_back_primary, null)
		findViewById<TextView>(R.id.tvReceiveError).visibility = View.GONE
		findViewById<TextView>(R.id.tvSendError).visibility = View.GONE
	}

}
