/*
 * Builds a confirmation dialog for a paid check. It shows the cost, fetches and shows the wallet
 * balance, and on OK opens TransactionPasswordActivity with the type and account extras it was
 * given. The wallet request starts from init and is tracked in subscription. That field is cleared
 * when the request completes or fails, disposed on detach, and restarted on reattach only if it
 * was disposed.
 */
package com.welrania.coinshot.view.transaction.select

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import com.welrania.coinshot.R
import com.welrania.coinshot.data.WalletInfo
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.ErrorHandler
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.transaction.password.TransactionPasswordActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class TransactionConfirmDialog(
	context: Context,
	private val service: RetrofitService,
	private val amount: Int,
	private val type: String,
	val accountSeq: Long,
	val alias: String,
	val account: String
) : Dialog(context) {

	/**
	 * Null once the request has finished or failed; it is non-null and disposed only after a
	 * detach cuts the request short.
	 */
	private var subscription: Disposable? = null

	private val translator: MessageLoader.Companion = MessageLoader.Companion

	init {
		requestWindowFeature(Window.FEATURE_NO_TITLE)
		setContentView(R.layout.dialog_transaction_alert)

		val params = window!!.attributes
		params.copyFrom(window!!.attributes)
		params.width = ViewGroup.LayoutParams.MATCH_PARENT
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT

		val button1 = findViewById<Button>(R.id.btnCancel)
		translator.setMessage(context, "btn.cancel", button1)

		val button2 = findViewById<Button>(R.id.btnOk)
		translator.setMessage(context, "label.ok", button2)

		translator.appendMessage(
			context,
			"label.amountToWithdraw",
			findViewById(R.id.tvTitle2),
			" : ${amount} KRW"
		)

		translator.setMessageWithParams(
			context,
			"check.account.use.wallet",
			findViewById(R.id.tvWarn),
			listOf(amount.toString())
		)

		loadWalletInfo()

		button1.setOnClickListener { dismiss() }

		button2.setOnClickListener {
			val intent = Intent(context, TransactionPasswordActivity::class.java)
			intent.putExtra("type", type)
			intent.putExtra("accountSeq", accountSeq)
			intent.putExtra("alias", alias)
			intent.putExtra("account", account)
			Logger.debug("type : $type")
			context.startActivity(intent)
			dismiss()
		}
	}

	private fun loadWalletInfo() {
		var walletInfo: WalletInfo? = null

		// Network work runs on the io scheduler and results arrive on the main thread, so the
		// callbacks can touch views.
		subscription = service.getWalletInfo()
			.observeOn(AndroidSchedulers.mainThread())
			.subscribeOn(Schedulers.io())
			.subscribe({
				Logger.debug("get wallet info : $it")
				// The value is only kept here, because the balance text is written in onComplete;
				// if the stream completes without an item, the text shows null.
				walletInfo = it
			}, {
				// onError
				Logger.debug("get wallet info fail : $it")
				subscription = null
				ErrorHandler.showErrorMessage(context, it)
			}, {
				// onComplete
				subscription = null
				translator.appendMessage(
					context,
					"wallet.balance.total",
					findViewById(R.id.tvTitle),
					" : ${walletInfo?.balance} KRW"
				)
			})
	}

	override fun onAttachedToWindow() {
		super.onAttachedToWindow()
		// Example: if the dialog is detached mid-request, subscription is disposed but not null,
		// so reattaching fetches again. After completion or an error it is null, and nothing
		// reloads.
		if (subscription?.isDisposed == true) loadWalletInfo()
	}

	override fun onDetachedFromWindow() {
		subscription?.dispose()
		super.onDetachedFromWindow()
	}

}
