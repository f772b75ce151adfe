/*
 * View contract through which the completion screen receives a transfer history record that may be
 * null.
 */
package com.welrania.coinshot.view.paynet.complete

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.InternationalHistory

interface PaynetCompleteView : LoadCallback<PaynetCompletePresenter> {
    fun showHistory(results: InternationalHistory?)
}
