/*
 * Contract for the refund screen's presenter: wallet lookup, refund submission and cancelling
 * pending work, plus ValueCallback2 view delivery.
 */
package com.welrania.coinshot.view.wallet.setting.refund

import com.welrania.coinshot.comm.ValueCallback2
import com.welrania.coinshot.data.AutoDebitAccount

interface RefundPresenter : ValueCallback2<RefundView> {
    fun cancel()
    fun getWalletInfo()
    fun requestRefund(amount: Long, seq: Long, autoDebitAccount: AutoDebitAccount)
}
