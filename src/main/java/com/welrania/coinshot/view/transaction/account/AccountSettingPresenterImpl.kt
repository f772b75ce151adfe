/*
 * Registers itself with the view when built. On each onResult it stores the given view and calls
 * its onStart2.
 */
package com.welrania.coinshot.view.transaction.account

import android.content.Context

class AccountSettingPresenterImpl(private val context: Context,
                                  private var view: AccountSettingView) : AccountSettingPresenter {

    init {
        view.onItem(this)
    }

    override fun onResult(view: AccountSettingView) {
        this.view = view
        view.onStart2()
    }
}
