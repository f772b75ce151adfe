/*
 * Presenter contract for the completion screen: it loads a recipient record by seq and releases
 * its resources.
 */
package com.welrania.coinshot.view.paynet.complete

import com.welrania.coinshot.comm.ValueCallback2

interface PaynetCompletePresenter: ValueCallback2<PaynetCompleteView> {
    fun release()
    fun getRecipientInfo(seq: Int)
}
