/*
 * Presenter contract: loads one record's detail by seq and detaches from its view.
 */
package com.welrania.coinshot.view.paynet.history.detail

import com.welrania.coinshot.comm.ValueCallback2

interface PaynetPresenter : ValueCallback2<PaynetView> {

    fun loadDetail(seq: Int)

    fun detach()
}
