/*
 * Presenter contract for the method screen: start and cancel the domestic free-value request, plus
 * the inherited onResult.
 */
package com.welrania.coinshot.view.local.method

import com.welrania.coinshot.comm.ValueCallback2

interface SelectMethodPresenter : ValueCallback2<SelectMethodView> {
    fun loadDomesticFree()
    fun dispose()
}
