/*
 * Registers itself with the view when built. On each onResult it stores the view and calls its
 * onStart2; dispose does nothing.
 */
package com.welrania.coinshot.view.transaction.date

import android.content.Context

class DatePresenterImpl(private val context: Context,
                        private var view: DateView) : DatePresenter {

    init {
        view.onItem(this)
    }

    override fun onResult(view: DateView) {
        this.view = view
        view.onStart2()
    }

    override fun dispose() {

    }

}
