/*
 * Lets the user choose a balance check or a history check for the account named in the intent
 * extras. If free uses remain it goes straight to TransactionPasswordActivity; otherwise it shows
 * TransactionConfirmDialog with the price. onCreate attaches a TransactionCheckPresenterImpl and
 * publishes the activity in instance, and onResume hands the activity to the presenter. onStart2
 * binds the screen and requests the transaction check, whose result showTransactionCheck stores
 * for handleSelection.
 */
package com.welrania.coinshot.view.transaction.select

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.welrania.coinshot.R
import com.welrania.coinshot.data.TransactionCheck
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.transaction.password.TransactionPasswordActivity
import org.koin.android.ext.android.inject

class TransactionSelectActivity : AppCompatActivity(), TransactionSelectView {
	private lateinit var presenter: TransactionSelectPresenter

	/**
	 * Free counts and costs stay 0 until showTransactionCheck fills them, so a choice made before
	 * that opens the confirm dialog with a cost of 0.
	 */
	private var balanceFreeCount = 0

	private var historyFreeCount = 0

	private var balanceCost: Int = 0

	private var historyCost: Int = 0

	private val retrofitService by inject<RetrofitService>()

	private val translator: MessageLoader.Companion = MessageLoader.Companion

	private fun bindTexts() {
		translator.setMessage(this, "choosed.bank.account", findViewById(R.id.tvAccountTitle))
		translator.setMessage(this, "choose.want.to.see", findViewById(R.id.tvSelectTitle))
		translator.setMessage(this, "label.next", findViewById(R.id.btnChoose))
	}

	private fun openPasswordActivity(type: String) {
		val intent = Intent(this, TransactionPasswordActivity::class.java)
		intent.putExtra("type", type)
		// A missing accountSeq extra is forwarded as 0, while alias and account are forwarded as
		// they are, possibly null.
		intent.putExtra("accountSeq", this.intent.getLongExtra("accountSeq", 0))
		intent.putExtra("alias", this.intent.getStringExtra("alias"))
		intent.putExtra("account", this.intent.getStringExtra("account"))
		startActivity(intent)
	}

	private fun handleSelection(type: String) {
		when (type) {
			"balance" -> {
				// Example: a balanceFreeCount of 2 goes straight to the password screen, while 0
				// shows the dialog charging balanceCost.
				if (balanceFreeCount > 0) {
					openPasswordActivity("balance")
				} else {
					// The dialog takes non-null strings, hence orEmpty. A missing extra therefore
					// reaches the password screen as an empty string on this path, but as null
					// through openPasswordActivity.
					TransactionConfirmDialog(
						this,
						retrofitService,
						balanceCost,
						"balance",
						this.intent.getLongExtra("accountSeq", 0),
						this.intent.getStringExtra("alias").orEmpty(),
						this.intent.getStringExtra("account").orEmpty()
					).show()
				}
			}
			"history" -> {
				if (historyFreeCount > 0) {
					openPasswordActivity("history")
				} else {
					TransactionConfirmDialog(
						this,
						retrofitService,
						historyCost,
						"history",
						this.intent.getLongExtra("accountSeq", 0),
						this.intent.getStringExtra("alias").orEmpty(),
						this.intent.getStringExtra("account").orEmpty()
					).show()
				}
			}
			else -> {
			}
		}
	}

	/**
	 * The two radio buttons are set by hand as opposites, so at most one stays checked.
	 */
	private fun selectBalanceOption() {
		findViewById<RadioButton>(R.id.rbBalance).isChecked = true
		findViewById<RadioButton>(R.id.rbHistory).isChecked = false
	}

	private fun selectHistoryOption() {
		findViewById<RadioButton>(R.id.rbBalance).isChecked = false
		findViewById<RadioButton>(R.id.rbHistory).isChecked = true
	}

	private fun bindClickListeners() {
		findViewById<Button>(R.id.btnChoose).setOnClickListener {
			// With neither option checked, a message is shown and the click ends without
			// navigating.
			val selectedType = when {
				findViewById<RadioButton>(R.id.rbBalance).isChecked -> "balance"
				findViewById<RadioButton>(R.id.rbHistory).isChecked -> "history"
				else -> {
					translator.showMessage(this, "message.please.select")
					return@setOnClickListener
				}
			}
			handleSelection(selectedType)
		}

		findViewById<ConstraintLayout>(R.id.clBalance).setOnClickListener {
			selectBalanceOption()
		}

		findViewById<ConstraintLayout>(R.id.clHistory).setOnClickListener {
			selectHistoryOption()
		}

		// Unchecking the other button fires its listener with false, which is ignored. Re-checking
		// an already checked button fires nothing, so these listeners do not loop.
		findViewById<RadioButton>(R.id.rbBalance).setOnCheckedChangeListener { _, isChecked ->
			if (isChecked) selectBalanceOption()
		}

		findViewById<RadioButton>(R.id.rbHistory).setOnCheckedChangeListener { _, isChecked ->
			if (isChecked) selectHistoryOption()
		}
	}

	override fun onItem(presenter: TransactionSelectPresenter) {
		this.presenter = presenter
	}

	override fun onStart2() {
		bindClickListeners()
		bindTexts()
		presenter.getTransactionCheck()
	}

	override fun showTransactionCheck(data: TransactionCheck) {
		findViewById<TextView>(R.id.tvAlias).text = this.intent.getStringExtra("alias")
		findViewById<TextView>(R.id.tvAccount).text = this.intent.getStringExtra("account")

		data.balance?.free_count?.let { balanceFreeCount = it }
		data.history?.free_count?.let { historyFreeCount = it }

		// A free_limit of 0 shows the cost alone; otherwise usage follows, e.g. cost 500,
		// free_count 2 and free_limit 3 give " : 500 KRW   (2/3)".
		val balanceIsFreeUnlimited = data.balance?.free_limit == 0
		translator.appendMessage(
			this,
			"checking.balance",
			findViewById(R.id.tvBalance),
			if (balanceIsFreeUnlimited) {
				" : ${data.balance?.cost} KRW"
			} else {
				" : ${data.balance?.cost} KRW   (${data.balance?.free_count}/${data.balance?.free_limit})"
			}
		)

		val historyIsFreeUnlimited = data.history?.free_limit == 0
		translator.appendMessage(
			this,
			"checking.transaction",
			findViewById(R.id.tvBoth),
			if (historyIsFreeUnlimited) {
				" : ${data.history?.cost} KRW"
			} else {
				" : ${data.history?.cost} KRW   (${data.history?.free_count}/${data.history?.free_limit})"
			}
		)

		// Costs are stored only when present, so a null cost leaves the previous value.
		data.balance?.cost?.let { balanceCost = it.toInt() }
		data.history?.cost?.let { historyCost = it.toInt() }
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_transaction_select)
		onItem(TransactionCheckPresenterImpl(this, this, retrofitService))
		// Readable from outside through the companion; the setter is private to this class.
		instance = this
	}

	override fun onDestroy() {
		super.onDestroy()
		presenter.detach()
		translator.dispose()
		// The identity check stops this destroy from clearing a newer instance that was created
		// before this one was destroyed.
		if (instance === this) instance = null
	}

	override fun onResume() {
		super.onResume()
		presenter.onResult(this)
	}

	companion object {
		var instance: TransactionSelectActivity? = null
			private set
	}
}
