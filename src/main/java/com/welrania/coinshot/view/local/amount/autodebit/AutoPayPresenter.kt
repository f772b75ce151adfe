/*
 * Presenter contract for the auto-debit popup, adding dispose to the callback.
 */
package com.welrania.coinshot.view.local.amount.autodebit

import com.welrania.coinshot.comm.ValueCallback2

interface AutoPayPresenter : ValueCallback2<AutoPayView> {
    fun dispose()
}
