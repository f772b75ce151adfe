/*
 * Links itself to its view through onItem at construction. On onResult it stores the given view
 * and calls its onStart2.
 */
package com.welrania.coinshot.view.transaction.popup

import android.content.Context

class TransactionPopupPresenterImpl(
	private val context: Context,
	view: TransactionPopupView
) : TransactionPopupPresenter {
	private var view: TransactionPopupView = view

	init {
		view.onItem(this)
	}

	override fun onResult(view: TransactionPopupView) {
		this.view = view
		this.view.onStart2()
	}
}
