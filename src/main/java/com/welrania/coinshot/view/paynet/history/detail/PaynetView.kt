/*
 * View contract: receives its PaynetPresenter through LoadCallback and renders one loaded
 * InternationalHistory record.
 */
package com.welrania.coinshot.view.paynet.history.detail

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.InternationalHistory

interface PaynetView : LoadCallback<PaynetPresenter> {

    fun showDetail(history: InternationalHistory)
}
