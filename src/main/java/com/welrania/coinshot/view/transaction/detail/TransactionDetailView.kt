/*
 * View contract that only inherits LoadCallback, typed to the transaction detail presenter.
 */
package com.welrania.coinshot.view.transaction.detail

import com.welrania.coinshot.comm.LoadCallback

interface TransactionDetailView : LoadCallback<TransactionDetailPresenter> {

}
