/*
 * Shows a prompt whose Start button opens TransactionWebviewActivity and whose close icon just
 * finishes. onCreate builds TransactionPopupPresenterImpl, which hands itself back through onItem.
 * Each onResume passes this activity to presenter.onResult, which calls onStart2 to bind listeners
 * and texts and store IS_FIRST_TRANSACTION. Because that happens on every resume, listeners and
 * texts are rebound and the flag is rewritten each time.
 */
package com.welrania.coinshot.view.transaction.popup

import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.welrania.coinshot.R
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.view.transaction.TransactionWebviewActivity

class TransactionPopupActivity : AppCompatActivity(), TransactionPopupView {
	private lateinit var presenter: TransactionPopupPresenter
	private val translator: MessageLoader.Companion = MessageLoader.Companion

	private fun bindClickListeners() {
		findViewById<Button>(R.id.btnStart).setOnClickListener {
			ActivityNavigator.startPage(this, TransactionWebviewActivity::class.java)
			// Finishing after starting the next page means Back from the web view does not return
			// to this popup.
			finish()
		}

		findViewById<ImageView>(R.id.ivClose).setOnClickListener {
			finish()
		}
	}

	private fun bindTexts() {
		translator.setHtmlMessage(
			this,
			"checking.account.popup.title",
			findViewById(R.id.tvTitle)
		)
		translator.setMessage(this, "checking.account.popup.info1", findViewById(R.id.tvContent1))
		translator.prependMessage(this, "checking.account.popup.info2", findViewById(R.id.tvContent2), "- ")
		translator.prependMessage(this, "checking.account.popup.info3", findViewById(R.id.tvContent3), "- ")

	translator.setMessage(this, "checking.account.popup.free.times", findViewById(R.id.tvFreeTitle))
	translator.setMessage(this, "checking.account.popup.event.period", findViewById(R.id.tvFreeContent))
	translator.setMessage(this, "checking.account.popup.start", findViewById(R.id.btnStart))
	}

	override fun onStart2() {
		bindClickListeners()
		bindTexts()

		// Written on every onStart2 call, so just showing the popup records the flag as true.
		PreferenceKey.IS_FIRST_TRANSACTION.putBoolean(this, "transaction", true)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_transaction_popup)
		// The presenter's init block already calls onItem with itself, so this assigns the same
		// object a second time.
		onItem(TransactionPopupPresenterImpl(this, this))
	}

	override fun onDestroy() = super.onDestroy()

	override fun onResume() {
		super.onResume()
		presenter.onResult(this)
	}

	override fun onItem(presenter: TransactionPopupPresenter) {
		this.presenter = presenter
	}
}
