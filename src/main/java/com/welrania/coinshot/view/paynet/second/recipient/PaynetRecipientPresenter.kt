/*
 * Declares the requests the recipient screen makes of its presenter: load the payee info, post a
 * recipient, and cancel pending calls.
 */
package com.welrania.coinshot.view.paynet.second.recipient

import com.welrania.coinshot.comm.ValueCallback2

interface PaynetRecipientPresenter: ValueCallback2<PaynetRecipientView> {
    fun cancelRequests()
    fun getPaynetInfo(seq: Long)
    fun postRecipient(seq: Long, name:String, phone:String, country: String)
}
