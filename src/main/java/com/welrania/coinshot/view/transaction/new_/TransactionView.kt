/*
 * View contract for this screen, receiving its presenter through LoadCallback.
 */
package com.welrania.coinshot.view.transaction.new_

import com.welrania.coinshot.comm.LoadCallback

interface TransactionView : LoadCallback<TransactionPresenter> {
}
