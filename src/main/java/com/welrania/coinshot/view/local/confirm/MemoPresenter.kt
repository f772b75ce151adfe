/*
 * Contract for loading a domestic transaction for the memo screen and releasing that request.
 */
package com.welrania.coinshot.view.local.confirm

import com.welrania.coinshot.comm.ValueCallback2

interface MemoPresenter : ValueCallback2<MemoView> {

    fun loadDomesticInfo(key: String)
    fun dispose()
}
