/*
 * The screen's side of the contract: showTransactionDetail renders one loaded domestic transaction
 * record.
 */
package com.welrania.coinshot.view.local.history.detail

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.DomesticTransactionDetail

interface LocalDetailView : LoadCallback<LocalDetailPresenter2> {

    fun showTransactionDetail(item: DomesticTransactionDetail)
}
