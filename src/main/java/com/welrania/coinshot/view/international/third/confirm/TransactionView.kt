/*
 * View contract that receives a fetched Transaction to display.
 */
package com.welrania.coinshot.view.international.third.confirm

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.Transaction

interface TransactionView : LoadCallback<TransactionPresenter> {
    fun showTransaction(result: Transaction)
}
