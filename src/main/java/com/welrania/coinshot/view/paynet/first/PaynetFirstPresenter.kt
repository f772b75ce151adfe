package com.welrania.coinshot.view.paynet.first

import com.welrania.coinshot.comm.ValueCallback2

/**
 * Presenter contract for the recipient list screen: paged loading, list mode, state reset and
 * detaching, with onResult inherited from ValueCallback2.
 */
interface PaynetFirstPresenter : ValueCallback2<PaynetFirstView> {
    fun getRecipient(
        page : Int
    )
    fun setListMode(mode : Int)
    fun clearState()
    fun detach()
}
