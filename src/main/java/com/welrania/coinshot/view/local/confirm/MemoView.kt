/*
 * Extends LoadCallback<MemoPresenter> and adds showMemo for displaying a fetched domestic
 * transaction.
 */
package com.welrania.coinshot.view.local.confirm

import com.welrania.coinshot.comm.LoadCallback
import com.welrania.coinshot.data.DomesticTransaction

interface MemoView: LoadCallback<MemoPresenter> {

    fun showMemo(memo: DomesticTransaction)

}
