/*
 * Presenter contract: load the FAQ list, and cancel any pending request.
 */
package com.welrania.coinshot.view.mobile.support.faq

import com.welrania.coinshot.comm.ValueCallback2

interface FaqPresenter : ValueCallback2<FaqView> {

    fun loadList()
    fun dispose()
}
