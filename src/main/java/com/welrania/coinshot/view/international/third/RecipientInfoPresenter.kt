/*
 * Presenter contract for loading recipient info by a numeric sequence.
 */
package com.welrania.coinshot.view.international.third

import com.welrania.coinshot.comm.ValueCallback2

interface RecipientInfoPresenter : ValueCallback2<RecipientInfoView> {
    fun getRecipientInfo(seq: Int)
}
