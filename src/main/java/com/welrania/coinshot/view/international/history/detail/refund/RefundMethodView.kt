/*
 * Screen side of the refund-method pair: receives the verified-account list, plus the callbacks
 * inherited from LoadCallback.
 */
package com.welrania.coinshot.view.international.history.detail.refund

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.VerifiedAccount

interface RefundMethodView: LoadCallback<RefundMethodPresenter> {
    fun showAccounts(list: ArrayList<VerifiedAccount>)
}
