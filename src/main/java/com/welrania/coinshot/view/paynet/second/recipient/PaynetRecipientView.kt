/*
 * Defines the screen side of the contract: it receives its presenter and displays loaded Paynet
 * info.
 */
package com.welrania.coinshot.view.paynet.second.recipient

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.PaynetInfo

interface PaynetRecipientView: LoadCallback<PaynetRecipientPresenter> {
    fun showPaynetInfo(info: PaynetInfo)
}
