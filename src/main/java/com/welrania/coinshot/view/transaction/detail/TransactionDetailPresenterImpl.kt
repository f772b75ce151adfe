/*
 * Registers itself with the view on construction. Each onResult stores the view and makes it run
 * onStart2. destroy does nothing.
 */
package com.welrania.coinshot.view.transaction.detail

import android.content.Context

class TransactionDetailPresenterImpl(
    private val context: Context,
    private var view: TransactionDetailView
): TransactionDetailPresenter {

    init {
        view.onItem(this)
    }

    override fun onResult(view: TransactionDetailView) {
        this.view = view
        view.onStart2()
    }

    override fun destroy() {

    }


}
