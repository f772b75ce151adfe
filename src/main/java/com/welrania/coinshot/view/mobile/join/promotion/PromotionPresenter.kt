/*
 * Contract the promotion screen uses to send a code and cancel that request.
 */
package com.welrania.coinshot.view.mobile.join.promotion

import com.welrania.coinshot.comm.ValueCallback2

interface PromotionPresenter : ValueCallback2<PromotionScreen> {
    fun registerPromotion(code: String)
    fun dispose()
}
