/*
 * Contract for submitting the chosen number and promo code, and for cancelling that request.
 */
package com.welrania.coinshot.view.mobile.join.newnum

import com.welrania.coinshot.comm.ValueCallback2

interface JoinNewNumberPresenter : ValueCallback2<JoinNewNumberView> {
    fun submitNewNumber(isRandom: Boolean, primary: String, secondary: String, promo: String)
    fun dispose()
}
