/*
 * Presenter contract: check a chosen account, and cancel pending work.
 */
package com.welrania.coinshot.view.transaction.new_

import com.welrania.coinshot.comm.ValueCallback2
import com.welrania.coinshot.data.AutoDebitAccount

interface TransactionPresenter : ValueCallback2<TransactionView> {

    fun checkTransaction(item : AutoDebitAccount)

    fun dispose()

}
