/*
 * Registers itself with the view when built. Each onResult keeps the given view and triggers its
 * onStart2.
 */
package com.welrania.coinshot.view.local.charge.main

import android.content.Context

class ChargeMoneyPresenterImpl(private val context: Context, private var view: ChargeMoneyView) : ChargeMoneyPresenter {
    init {
        view.onItem(this)
    }

    override fun onResult(view: ChargeMoneyView) {
        this.view = view
        view.onStart2()
    }
}
