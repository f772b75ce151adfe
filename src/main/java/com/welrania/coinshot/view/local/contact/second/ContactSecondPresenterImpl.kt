/*
 * Registers itself with the view when constructed. On each onResult it keeps the given view and
 * calls its onStart2.
 */
package com.welrania.coinshot.view.local.contact.second

import android.content.Context

class ContactSecondPresenterImpl(private val context: Context, private var view: ContactSecondView) : ContactSecondPresenter {

    override fun onResult(view: ContactSecondView) {
        this.view = view
        this.view.onStart2()
    }
    /**
     * Runs after the constructor properties are set, so the view is available when onItem is
     * called.
     */
    init {
        view.onItem(this)
    }
}
