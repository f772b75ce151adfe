/*
 * View contract: receives the presenter through LoadCallback and displays a loaded
 * DomesticTransaction.
 */
package com.welrania.coinshot.view.local.complete

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.DomesticTransaction

interface LocalCompleteView : LoadCallback<LocalCompletePresenter> {
    fun showTransaction(item: DomesticTransaction)
}
